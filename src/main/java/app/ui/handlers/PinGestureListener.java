/*
 * Gesture callbacks for the comment pins layout that only log taps, long presses and flings at
 * debug level and report none of them as consumed.
 */
package app.ui.handlers;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalrora.android.presentation.widget.CommentPinsLayout;
import timber.log.Timber;

public class PinGestureListener implements GestureDetector.OnGestureListener {

    public PinGestureListener(CommentPinsLayout layout) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false makes GestureDetector.onTouchEvent report the down event as unhandled;
        // whether later events of the gesture arrive depends on how the layout uses that result.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Timber.d("on single tap up");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Timber.d("on long press");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Timber.d("on fling");
        return false;
    }
}
