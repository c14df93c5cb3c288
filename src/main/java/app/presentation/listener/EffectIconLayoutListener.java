package app.presentation.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zalrora.android.presentation.fragment.GestureFragment;

/**
 * Scrolls the effect icon list to the given view once the layout is ready.
 */
public class EffectIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final GestureFragment fragment;

    private final View view;

    public EffectIconLayoutListener(final GestureFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // While fragment.isDetached() is set, the listener stays registered and runs again on the next layout
        // pass.
        if (this.fragment.isDetached()) {
            return;
        }

        // The listener is removed before scrolling, so the scroll happens once and not on every
        // later layout.
        this.fragment.mEffectIconScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.mEffectIconScrollView.scrollTo((int) this.view.getX(), 0);
    }
}
