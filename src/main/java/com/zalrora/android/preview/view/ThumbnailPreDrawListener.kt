/*
 * Sizes a view before it draws so its height keeps the screenshot's aspect ratio at the laid-out
 * width, shows it, then unregisters itself.
 */
package com.zalrora.android.preview.view

import android.view.View
import android.view.ViewTreeObserver

import app.preview.model.ScreenInfo

class ThumbnailPreDrawListener(
        private val view: View,
        private val observer: ViewTreeObserver,
        private val screen: ScreenInfo
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        view.apply {
            // Integer math, e.g. 1920 × 540 / 1080 = 960.
            layoutParams.height = screen.screenshotOriginHeight.times(
                    width
            ) / screen.screenshotOriginWidth
        }
        view.visibility = View.VISIBLE
        // A dead stored observer can't be used, so removal falls back to the view's current one.
        if (observer.isAlive)
            observer.removeOnPreDrawListener(this)
        else
            view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
