/*
 * Moves the fragment's comment edit layout up or down on each frame of a ValueAnimator.
 */
package app.presentation.listener;

import android.animation.ValueAnimator;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

public class CommentLayoutAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final PinCommentsFragment fragment;

    public CommentLayoutAnimator(PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator; any other value type throws ClassCastException.
        float translationY = (float) animation.getAnimatedValue();
        fragment.mCommentEditLayout.setTranslationY(translationY);
    }
}
