/*
 * Scrolls the fragment's screen view so a pin's vertical position ends up 200 pixels below the
 * top.
 */
package app.presentation.listener;

import android.widget.ScrollView;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

public class ScrollToPinRunnable implements Runnable {

    public final PinCommentsFragment fragment;
    public final int scrollY;

    public ScrollToPinRunnable(PinCommentsFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        ScrollView scrollView = fragment.mScreenScrollView;
        // Does nothing once the scroll view is gone.
        if (scrollView == null) return;
        // For scrollY 500 the target is 300; any scrollY under 200 gives a negative target.
        scrollView.smoothScrollTo(0, scrollY - 200);
    }
}
