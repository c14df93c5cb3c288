/*
 * Places the hints view once, after the first layout pass, centered horizontally on the transition
 * view and directly above it, then leaves it hidden until it is shown.
 */
package app.preview.ui

import android.view.View
import android.view.ViewTreeObserver
import com.zalrora.android.preview.view.GestureHintsView

class GestureHintsLayoutListener(private val hintsView: GestureHintsView,
                                 private val transitionView: TransitionView) :
        ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        hintsView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        var x = transitionView.x + (transitionView.width / 2f) - hintsView.width / 2f
        var y = transitionView.y - hintsView.height
        // Example: a transition at y=40 with hints 60 high gives -20, so the hints go below the
        // transition instead.
        if(y < 0){
            y = transitionView.y + transitionView.height
        }
        hintsView.x = x
        hintsView.y = y
        hintsView.visibility = View.INVISIBLE
    }
}
