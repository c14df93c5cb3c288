/*
 * After the main image's first layout, lays the transitions out over it at a computed scale and
 * restores the scroll position of the transition scroll view.
 */
package app.preview.ui

import android.view.ViewTreeObserver
import com.zalrora.android.preview.view.PreviewScreenView

internal class PreviewLayoutListener(private val screenView: PreviewScreenView,
                                     private val fitScale: Float) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val view = screenView.binding.mainImageView

        // Unregistered first, so a screen without transitions also stops listening.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (PreviewScreenView.getPreviewScreenFromView(screenView).transitions.isEmpty()) {
            return
        }

        // A stored position reuses the saved scroll ratio; otherwise fitScale is divided by the
        // screenshot's original width, e.g. 1080 over 2160 gives 0.5.
        val scale = if (screenView.hasPosition()) {
            screenView.viewModel.scrollRatio
        } else {
            fitScale / PreviewScreenView.getPreviewScreenFromView(screenView).screen.screenshotOriginWidth
        }

        PreviewScreenView.applyTransitions(screenView, PreviewScreenView.getPreviewScreenFromView(screenView).transitions, scale)

        // The observer's scroll position is only asked for once; afterwards the stored offset is used
        val scrollY: Int = if (screenView.viewModel.scrollRestored) {
            screenView.viewModel.scrollOffset
        } else {
            screenView.viewModel.scrollRestored = true
            val position = screenView.viewModel.previewScreenObserver.getScrollPosition()
            if (position > 0) position else screenView.viewModel.scrollOffset
        }
        // Zero means the top, so no scroll call is made.
        if (scrollY > 0) {
            screenView.binding.transitionScrollView.scrollTo(0, scrollY)
        }
    }
}
