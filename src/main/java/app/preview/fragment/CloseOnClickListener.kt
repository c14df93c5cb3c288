package app.preview.fragment

import android.view.View

internal class CloseOnClickListener(private val presenter: PreviewFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if overlaySetting2 is unset. Otherwise a click closes the preview or shows hints.
        val overlaySetting2 = presenter.overlaySetting2 ?: throw NullPointerException()
        if (overlaySetting2.isCloseOnClick) presenter.navigateBack()
        else presenter.binding.previewScreenView.showHints()
    }

}
