/*
 * A view pager whose user swiping can be switched off and whose animated page changes can be given
 * a fixed duration. With swiping off, both touch handling and interception return false, so the
 * pager neither scrolls under the finger nor takes touches from its children, while page changes
 * made from code still run. The duration works by swapping in a custom scroller through
 * reflection.
 */
package com.zalrora.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SwipeControllableViewPager extends ViewPager {
    private static final String TAG = SwipeControllableViewPager.class.getSimpleName();

    private boolean swipeEnabled = true;

    public SwipeControllableViewPager(Context context) {
        super(context);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Takes effect only if the reflected field exists and accepts the new scroller; otherwise the
     * exception is caught and the pager keeps its default timing.
     */
    public void setScrollDuration(final int scrollDuration) {
        try {
            // Replaces the pager's private scroller so page changes use the given duration
            Field scrollerField = ViewPager.class.getDeclaredField("d");
            scrollerField.setAccessible(true);
            Interpolator interpolator = new AccelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(getContext(),
                    interpolator, scrollDuration);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.getMessage();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        }
    }

    /**
     * Ignores any duration a caller passes and uses the one given at construction, so a value of
     * 400 makes every page change last 400 ms whatever the pager requests.
     */
    private final class FixedDurationScroller extends Scroller {

        private int duration;

        public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
