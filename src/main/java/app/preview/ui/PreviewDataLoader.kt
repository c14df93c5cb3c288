/*
 * Supplier that builds a PreviewScreen by asking the view model's observer for the project,
 * screen, transitions, gesture configs and settings, all keyed by the view model's current project
 * and screen ids.
 */
package app.preview.ui

import app.preview.model.PreviewScreen
import com.zalrora.android.preview.view.PreviewScreenView

internal class PreviewDataLoader(private val screenView: PreviewScreenView) : () -> PreviewScreen {

    override fun invoke(): PreviewScreen {
        val observer = screenView.viewModel.previewScreenObserver
        val project = observer.getProject(screenView.viewModel.projectId)
        val screen = observer.getScreen(screenView.viewModel.projectId,
                screenView.viewModel.screenId)
        val transitions = observer.getTransitions(screenView.viewModel.projectId,
                screenView.viewModel.screenId)
        val gestures = observer.getScreenshots(screenView.viewModel.projectId,
                screenView.viewModel.screenId)
        // Settings may be null and are passed to PreviewScreen as returned.
        val settings = observer.getSettings()
        return PreviewScreen(project, screen, transitions, gestures, settings)
    }
}
