/*
 * Click listener that shows the preview screen view's gesture hints on every tap.
 */
package app.preview.ui

import android.view.View
import com.zalrora.android.preview.view.PreviewScreenView

internal class PreviewTapListener(private val screenView: PreviewScreenView) : View.OnClickListener {

    override fun onClick(view: View) {
        screenView.showHints()
    }
}
