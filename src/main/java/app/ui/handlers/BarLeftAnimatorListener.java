/*
 * Animates the left edge of a HeaderFooterHandleLayout's bar. On every animation frame it lays the
 * bar out again with the animated left value and keeps the top, the bottom and the right edge
 * fixed at construction.
 */
package app.ui.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.zalrora.android.presentation.widget.HeaderFooterHandleLayout;

public class BarLeftAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final HeaderFooterHandleLayout layout;

    public final int right;

    public BarLeftAnimatorListener(HeaderFooterHandleLayout layout, int right) {
        this.layout = layout;
        this.right = right;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Get animated value from animation instead of static value.
        int newLeft = (int) animation.getAnimatedValue();

        View bar = layout.mBar;
        // Calling layout() moves the bar at once without a layout pass; with right 300, animating
        // left from 0 to 100 shrinks the width from 300 to 200.
        bar.layout(newLeft, bar.getTop(), right, layout.mBar.getBottom());
    }
}
