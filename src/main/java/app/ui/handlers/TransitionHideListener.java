/*
 * Sets the transition layout's visibility when the hide animation stops: GONE when it ends,
 * INVISIBLE when it is cancelled.
 */
package app.ui.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zalrora.android.presentation.widget.TransitionLayout;

public class TransitionHideListener extends AnimatorListenerAdapter {
    public final TransitionLayout layout;

    public TransitionHideListener(TransitionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        layout.setVisibility(TransitionLayout.GONE);
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {
        // Animator.cancel calls onAnimationCancel before onAnimationEnd, so the INVISIBLE set here
        // is followed by GONE.
        layout.setVisibility(TransitionLayout.INVISIBLE);
    }
}
