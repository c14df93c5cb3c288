/*
 * Applies a newly loaded renderer to the preview. It binds the screen view state, the tap
 * listeners and a pre-draw listener. For interactive previews it then sets up close-on-click and
 * shows the screen, and finally it hides the spinner. A null renderer changes nothing.
 */
package app.preview.fragment

import androidx.lifecycle.Observer
import app.preview.render.ImageRenderer
import app.preview.ui.PreviewPreDrawListener
import app.preview.ui.PreviewTapListener

internal class PreviewStateObserver(
    private val presenter: PreviewFragment
) : Observer<ImageRenderer?> {

    override fun onChanged(it: ImageRenderer?) {
        if (it != null) {
            presenter.apply {

                // Interactive previews disable scrolling, and non-interactive ones allow it.
                binding.previewScreenView.setScrollable(!isInteractive())

                // bind the screen view, its click targets and its pre-draw listener
                val screenView = binding.previewScreenView
                // One tap listener instance serves both the main image and the transition layout.
                val tapListener = PreviewTapListener(screenView)
                screenView.binding.bindScreenState(screenView.viewModel)
                screenView.binding.mainImageView.setOnClickListener(tapListener)
                screenView.binding.transitionLayout.setOnClickListener(tapListener)
                val root = screenView.binding.root
                val viewTreeObserver = root.viewTreeObserver
                // The pre-draw listener receives the same ViewTreeObserver it is added to.
                viewTreeObserver.addOnPreDrawListener(
                    PreviewPreDrawListener(root, viewTreeObserver, screenView)
                )

                if (isInteractive()) {

                    binding.root.setOnClickListener(CloseOnClickListener(presenter))

                    // A null overlaySetting throws here, before showScreen runs and before the
                    // spinner is hidden.
                    val overlaySetting = presenter.overlaySetting ?: throw NullPointerException()
                    presenter.showScreen(overlaySetting)
                }

                binding.progressSpin.hide()
            }
        }
    }

}
