/*
 * Reports any Rx error to the preview view model by setting its result to a Failure holding the
 * throwable.
 */
package app.preview.fragment

import app.preview.ui.PreviewViewModel
import app.preview.ui.PreviewViewModel.Result.Failure
import io.reactivex.functions.Consumer

internal class ErrorResultConsumer(
    private val viewModel: PreviewViewModel
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        viewModel.result.value = Failure(it)
    }
}
