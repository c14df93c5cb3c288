/*
 * On a Failure result, shows a short error toast and leaves the screen.
 */
package app.preview.fragment

import android.widget.Toast
import androidx.lifecycle.Observer
import app.preview.ui.PreviewViewModel.Result
import app.preview.ui.PreviewViewModel.Result.Failure
import com.zalrora.android.R

internal class PreviewErrorObserver(
    private val presenter: PreviewFragment
) : Observer<Result?> {

    override fun onChanged(it: Result?) {
        it?.let {
            if (it is Failure) {
                Toast.makeText(
                    presenter.context,
                    R.string.prott_preview_error_failed_to_load_image,
                    Toast.LENGTH_SHORT
                ).show()

                // At a back stack depth of 4 or more it navigates back; at 3 or less the activity
                // finishes.
                if (presenter.backStackDepth >= 4) presenter.navigateBack()
                else presenter.activity?.finish()
            }

            // Any non-null result is reset after handling, so it is handled once; the following
            // null is skipped.
            presenter.previewViewModel.result.value = null
        }
    }
}
