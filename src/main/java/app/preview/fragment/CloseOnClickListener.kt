package app.preview.fragment

import android.view.View

internal class CloseOnClickListener(private val presenter: PreviewFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if overlaySetting is unset. Otherwise a click closes the preview or shows hints.
        val overlaySetting = presenter.overlaySetting ?: throw NullPointerException()
        if (overlaySetting.isCloseOnClick) presenter.navigateBack()
        else presenter.binding.previewScreenView.showHints()
    }

}
