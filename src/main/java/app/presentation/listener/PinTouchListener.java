package app.presentation.listener;

import android.view.MotionEvent;
import android.view.View;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

public class PinTouchListener implements View.OnTouchListener {

    private final e.h.j.d_2 detector;

    public PinTouchListener(final PinCommentsFragment fragment, final e.h.j.d_2 detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // An event that the detector reports as handled is consumed and does not reach the scroll
        // view.
        return ((e.h.j.d_2.b_2) this.detector.a).a.onTouchEvent(event);
    }
}
