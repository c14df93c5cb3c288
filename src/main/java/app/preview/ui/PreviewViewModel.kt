/*
 * Holds the state of one preview screen across configuration changes: the project and screen ids,
 * scroll bookkeeping, repository holders, lazily loaded screen data, LiveData for the renderer and
 * a failure result, and Rx subscriptions that are disposed when the model is cleared. The ids and
 * holders are lateinit and must be assigned before any lazy property is read.
 */
package app.preview.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.action.ImageRepositoryHolder
import app.preview.action.PreviewRepositoryHolder
import app.preview.action.PreviewSources
import app.preview.model.GestureConfig
import app.preview.model.OverlaySetting
import app.preview.model.PreviewSettings
import app.preview.model.ScreenInfo
import app.preview.model.Transition
import app.preview.render.ImageRenderer
import com.zalrora.android.preview.view.PreviewImageView
import io.reactivex.disposables.CompositeDisposable

class PreviewViewModel : ViewModel() {

    lateinit var projectId: String
    lateinit var screenId: String
    var scrollRatio: Float = 0.0f
    /**
     * Set once the observer's scroll position has been read; PreviewLayoutListener then uses
     * scrollOffset.
     */
    var scrollRestored: Boolean = false
    var scrollOffset: Int = 0
    lateinit var previewScreenObserver: PreviewScreenObserver

    lateinit var previewRepository: ImageRepositoryHolder

    lateinit var loadPreviewModels: PreviewRepositoryHolder

    lateinit var preloadNextScreens: PreviewSources

    /**
     * Each lazy value is read from the repository once, using the ids as they are at first access;
     * later id changes don't reload it.
     */
    val project by lazy { loadPreviewModels.previewRepository.findSettings(projectId) }

    val screen: ScreenInfo by lazy { loadPreviewModels.previewRepository.findScreen(projectId, screenId) }

    val transitions by lazy { loadPreviewModels.previewRepository.findTransitions<Transition>(projectId, screenId) }

    val gestures by lazy { loadPreviewModels.previewRepository.findGestures<GestureConfig>(projectId, screenId) }

    val state = MutableLiveData<ImageRenderer>()

    /**
     * Holds null or a Failure carrying an optional cause.
     */
    val result = MutableLiveData<Result?>()

    val disposables = CompositeDisposable()

    override fun onCleared() = disposables.dispose()

    sealed class Result {
        data class Failure(val error: Throwable? = null) : Result()
    }

    /**
     * Callbacks the host supplies for loading screen data, renderers and touch handlers, and for
     * reporting scroll position and scale.
     */
    interface PreviewScreenObserver {

        fun getProject(projectId: String): PreviewSettings

        fun getScreen(projectId: String, screenId: String): ScreenInfo

        fun getTransitions(projectId: String, screenId: String): List<Transition>

        fun getScreenshots(projectId: String, screenId: String): List<GestureConfig>

        fun getSettings(): OverlaySetting?

        fun getPreviewImageViewState(): PreviewImageView.ScreenImageListener

        fun getScreenState(screen: ScreenInfo): ImageRenderer

        fun findTransition(screenshots: List<GestureConfig>): TransitionTouchHandler

        fun getCurrentScreen(): ScreenInfo

        fun getScrollPosition(): Int

        fun getScale(): Float

        fun recordTransition(transition: Transition, screenshot: GestureConfig)
    }
}
