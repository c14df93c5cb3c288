/*
 * Handles a loaded ImageRenderer. An EmptyImageRenderer is ignored, while any other renderer
 * becomes the view model state and starts a background preload job.
 */
package app.preview.fragment

import app.preview.action.PreviewCleaner
import app.preview.render.EmptyImageRenderer
import app.preview.render.ImageRenderer
import app.preview.ui.PreviewViewModel
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class PreloadConsumer(
    private val viewModel: PreviewViewModel
) : Consumer<ImageRenderer> {

    override fun accept(it: ImageRenderer) {
        when (it) {
            is EmptyImageRenderer -> Unit // display nothing for this screen
            else -> {
                viewModel.state.value = it

                // preload other screens

                val preloadNextScreens = viewModel.preloadNextScreens
                val projectId = viewModel.projectId
                val screenId = viewModel.screenId

                val cleaner = PreviewCleaner(preloadNextScreens, projectId, screenId)

                // The PreviewCleaner job runs on the io scheduler, and its emissions and errors
                // are dropped. Adding it to viewModel.disposables means disposing that container
                // stops the job.
                val subscription = Observable.create(cleaner)
                    .subscribeOn(Schedulers.io())
                    .subscribe(NoopConsumer, IgnoreErrorConsumer)

                viewModel.disposables.add(subscription)
            }
        }
    }
}
