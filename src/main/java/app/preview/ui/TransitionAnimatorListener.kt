/*
 * Highlights a transition view while its animation runs by switching to the highlight background,
 * then restores the transparent background and full alpha when the animation ends.
 */
package app.preview.ui

import android.animation.Animator
import com.zalrora.android.R

class TransitionAnimatorListener(private val transitionView: TransitionView) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        transitionView.alpha = 1.0f
        transitionView.setBackgroundResource(R.drawable.preview_transition_transparent)
    }

    override fun onAnimationStart(animator: Animator) {
        transitionView.setBackgroundResource(R.drawable.preview_transition)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
