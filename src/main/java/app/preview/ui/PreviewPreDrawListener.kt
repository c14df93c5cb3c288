/*
 * Runs the screen view's transition layout once, right before the next draw, then unregisters
 * itself.
 */
package app.preview.ui

import android.view.View
import android.view.ViewTreeObserver
import com.zalrora.android.preview.view.PreviewScreenView

internal class PreviewPreDrawListener(private val targetView: View,
                                         private val treeObserver: ViewTreeObserver,
                                         private val screenView: PreviewScreenView) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        PreviewScreenView.layoutTransitions(screenView)

        // Removing from a dead observer throws, so the target view's current observer is used
        // instead; returning true lets this frame draw.
        if (treeObserver.isAlive) {
            treeObserver.removeOnPreDrawListener(this)
        } else {
            targetView.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
