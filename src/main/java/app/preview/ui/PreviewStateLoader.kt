/*
 * Supplier that fetches the ImageRenderer for the screen currently held in the preview screen
 * view, through the view model's observer.
 */
package app.preview.ui

import app.preview.render.ImageRenderer
import com.zalrora.android.preview.view.PreviewScreenView

internal class PreviewStateLoader(private val screenView: PreviewScreenView) : () -> ImageRenderer {

    override fun invoke(): ImageRenderer {
        val screen = PreviewScreenView.getPreviewScreenFromView(screenView).screen
        return screenView.viewModel.let { viewModel ->
            viewModel.previewScreenObserver.getScreenState(screen)
        }
    }
}
