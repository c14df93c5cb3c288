/*
 * A relative layout that handles touches normally until a double-tap listener is set, then sends
 * all its touches to a gesture detector that reports double taps. The detector is created on the
 * first call and reused; later calls only replace the listener.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TransitionLayout extends RelativeLayout {

    private GestureDetector gestureDetector;

    public TransitionLayout(Context context) {
        super(context);
    }

    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        // Before any listener is set, the layout's usual touch handling decides the result.
        if (gestureDetector == null) {
            result = super.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
            // Returning true keeps the event stream coming to this view, which double-tap
            // detection needs across two separate taps.
            result = true;
        }
        return result;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new SimpleGestureListener());
        }
        gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
    }

    /**
     * Every callback ignores its gesture and returns false; the detector requires a gesture
     * listener, and double taps go to the separate listener.
     */
    private final class SimpleGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public final void onLongPress(MotionEvent event) {

        }

        @Override
        public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent event) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }
    }
}
