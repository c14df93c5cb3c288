/*
 * Forwards each touch on a view to a gesture detector and consumes the event only when the
 * detector reports it handled; the fragment argument is not kept.
 */
package app.presentation.listener;

import androidx.core.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

public class PinTouchListener implements View.OnTouchListener {

    private final GestureDetectorCompat detector;

    public PinTouchListener(final PinCommentsFragment fragment, final GestureDetectorCompat detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }
}
