/*
 * Wraps ViewPager so finger paging can be switched off and page animations can run for a fixed
 * time. When swipeEnabled is false, both touch hooks return false without calling the superclass,
 * so the pager neither takes gestures from its children nor scrolls. setCurrentItem is not
 * overridden and still changes pages. setScrollDuration swaps the pager's internal scroller
 * through reflection for a FixedDurationScroller, which ignores the durations ViewPager asks for.
 */
package com.zalrora.android.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import timber.log.Timber;

public class SwipeControllableViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    public boolean swipeEnabled = true;

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Not intercepting leaves the gesture to the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }
        // Reporting the event as unhandled stops the pager from dragging pages.
        return false;
    }

    /**
     * Replaces the ViewPager's private field "mScroller" via reflection with a
     * FixedDurationScroller, so page changes use the given duration.
     */
    public void setScrollDuration(int duration) {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Interpolator interpolator = new AccelerateInterpolator();
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(getContext(), interpolator, duration);
            // From here on, every page scroll the pager starts goes through the new scroller.
            scroller.set(this, fixedDurationScroller);
        } catch (NoSuchFieldException e) {
            // Any reflection failure is only logged, and the pager keeps its default scroller and
            // durations.
            Timber.e(e);
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        } catch (IllegalAccessException e) {
            Timber.e(e);
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Both startScroll overloads call the five-argument super method with the stored duration. For
     * example, with duration 600 a one-page jump and a three-page jump both take 600 ms.
     */
    public class FixedDurationScroller extends Scroller{
        public int duration;
        public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
