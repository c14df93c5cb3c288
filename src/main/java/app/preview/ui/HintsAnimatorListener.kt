/*
 * Shows the hints view for the length of an animation and hides it again afterward, restoring full
 * alpha so the next fade starts from opaque.
 */
package app.preview.ui

import android.animation.Animator
import android.view.View
import com.zalrora.android.preview.view.GestureHintsView

internal class HintsAnimatorListener(private val hintsView: GestureHintsView) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        hintsView.alpha = 1.0f
        hintsView.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animator: Animator) {
        hintsView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
