/*
 * A relative layout that feeds every touch to a gesture detector and reports only double taps,
 * through a listener set from outside. Its single-gesture callbacks do nothing and return false,
 * so the detector serves just the double-tap path. Only the two-argument constructor exists, so
 * the layout is built from attributes.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CommentPointLayout extends RelativeLayout {
    @SuppressWarnings("unused")
    private static final String TAG = CommentPointLayout.class.getName();

    private GestureDetector gestureDetector;

    public CommentPointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public void onLongPress(MotionEvent event) {
                String tag = TAG;
            }

            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
                    float distanceY) {

                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                String tag = TAG;
                return false;
            }

            @Override
            public boolean onDown(MotionEvent event) {

                return false;
            }

            @Override
            public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                String tag = TAG;
                return false;
            }
        });
    }

    /**
     * Until a listener is set here, touches are still consumed but no gesture is reported.
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Returning true claims the whole touch sequence, so later move and up events keep
        // arriving and a double tap can be recognised; views behind this layout never receive
        // these touches.
        return true;
    }

}
