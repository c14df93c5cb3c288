/*
 * RelativeLayout whose touches can be fed to a GestureDetector to catch double taps. Until
 * setOnDoubleTapListener is called, the superclass handles touches; afterwards every event goes to
 * the detector and is consumed.
 */
package com.zalrora.android.presentation.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TransitionLayout extends RelativeLayout {
    public ObjectAnimator fadeAnimator;
    public GestureDetector gestureDetector;

    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Returns true even for the down event so the rest of the gesture keeps arriving; without
        // it the second tap of a double tap would never reach the detector.
        return true;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        if (gestureDetector == null) {
            // Created lazily and only once; later calls just swap the double-tap listener.
            gestureDetector = new GestureDetector(getContext(), new GestureListener());
        }
        gestureDetector.setOnDoubleTapListener(listener);
    }

    /**
     * Every callback is a no-op, since the detector needs an OnGestureListener while double taps
     * go to the listener set separately.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {

        public GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
