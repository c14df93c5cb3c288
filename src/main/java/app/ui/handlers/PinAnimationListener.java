/*
 * When the animation it listens to ends, starts the pin view's animator set again after a 500 ms
 * delay.
 */
package app.ui.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.zalrora.android.presentation.widget.CommentPinView;

public class PinAnimationListener extends AnimatorListenerAdapter {
    public final CommentPinView pinView;

    public PinAnimationListener(CommentPinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        android.animation.AnimatorSet animator = pinView.animator;
        // A null animator means nothing is restarted; the delay is set again on each end, just
        // before start.
        if (animator != null) {
            animator.setStartDelay(500L);
            pinView.animator.start();
        }
    }
}
