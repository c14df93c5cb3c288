package app.presentation.listener;

import com.zalrora.android.presentation.fragment.ScreensFragment;

import rx.Observer;

public class OverlayTransitionsObserver implements Observer<Boolean> {

    public final ScreensFragment fragment;

    public OverlayTransitionsObserver(ScreensFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // For the time being do nothing.
    }

    /**
     * Errors are ignored, so hasOverlayTransitions keeps its previous value.
     */
    @Override
    public void onError(Throwable e) {
        // For the time being do nothing.
    }

    @Override
    public void onNext(Boolean hasOverlay) {
        // ScreenListClickAdapter passes this to the pager as INTENT_KEY_OVERLAY.
        fragment.hasOverlayTransitions = hasOverlay;
    }

}
