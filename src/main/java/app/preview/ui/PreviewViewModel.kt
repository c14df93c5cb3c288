package app.preview.ui

import androidx.lifecycle.ViewModel
import app.preview.model.GestureConfig
import app.preview.model.OverlaySetting2
import app.preview.model.PreviewSettings
import app.preview.model.ScreenInfo
import app.preview.model.Transition2
import app.preview.render.ImageRenderer
import com.zalrora.android.preview.view.PreviewImageView

class PreviewViewModel : ViewModel() {

    /**
     * Both ids must be assigned before any loader runs; reading them earlier throws.
     */
    lateinit var projectId: String
    lateinit var screenId: String
    var scrollRatio: Float = 0.0f
    /**
     * Set once the observer's scroll position has been used, so later layouts take scrollOffset
     * instead.
     */
    var scrollRestored: Boolean = false
    var scrollOffset: Int = 0
    /**
     * Source of all screen data; must be assigned before any listener or loader reads it.
     */
    lateinit var previewScreenObserver: PreviewScreenObserver

    interface PreviewScreenObserver {

        fun getProject(projectId: String): PreviewSettings

        fun getScreen(projectId: String, screenId: String): ScreenInfo

        fun getTransitions(projectId: String, screenId: String): List<Transition2>

        fun getScreenshots(projectId: String, screenId: String): List<GestureConfig>

        fun getSettings(): OverlaySetting2

        fun getPreviewImageViewState(): PreviewImageView.ScreenImageListener

        fun getScreenState(screen: ScreenInfo): ImageRenderer

        fun findTransition(screenshots: List<GestureConfig>): TransitionTouchHandler

        fun getCurrentScreen(): ScreenInfo

        fun getScrollPosition(): Int

        fun getScale(): Float

        fun recordTransition(transition: Transition2, screenshot: GestureConfig)
    }
}
