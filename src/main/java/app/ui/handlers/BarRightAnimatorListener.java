/*
 * Animates the right edge of a HeaderFooterHandleLayout's bar. On every frame it lays the bar out
 * again with the animated right value and keeps the top, the bottom and the left edge given at
 * construction.
 */
package app.ui.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.zalrora.android.presentation.widget.HeaderFooterHandleLayout;

public class BarRightAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final HeaderFooterHandleLayout layout;

    public final int left;

    public BarRightAnimatorListener(HeaderFooterHandleLayout layout, int left) {
        this.layout = layout;
        this.left = left;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Get animated value from animation instead of static value.
        int newRight = (int) animation.getAnimatedValue();

        View bar = layout.mBar;
        // With left 50, animating right from 150 to 350 grows the bar's width from 100 to 300,
        // without waiting for a layout pass.
        bar.layout(left, bar.getTop(), newRight, layout.mBar.getBottom());
    }
}
