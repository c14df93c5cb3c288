/*
 * Makes the transition layout visible as soon as the show animation starts, so it is on screen for
 * the whole animation.
 */
package app.ui.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zalrora.android.presentation.widget.TransitionLayout;

public class TransitionShowListener extends AnimatorListenerAdapter {
    public final TransitionLayout layout;

    public TransitionShowListener(TransitionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(android.animation.Animator animation) {
        layout.setVisibility(TransitionLayout.VISIBLE);
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {
        // Animator.cancel calls onAnimationCancel then onAnimationEnd, and this listener has no
        // end handler, so a cancelled show leaves the layout INVISIBLE.
        layout.setVisibility(TransitionLayout.INVISIBLE);
    }
}
