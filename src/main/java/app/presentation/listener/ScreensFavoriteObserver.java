package app.presentation.listener;

import com.zalrora.android.presentation.fragment.ScreensFragment;

import rx.Observer;

public class ScreensFavoriteObserver implements Observer<Boolean> {

    public final ScreensFragment fragment;

    public ScreensFavoriteObserver(ScreensFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // For the time being do nothing.
    }

    /**
     * Errors are ignored, so loadPending keeps its previous value.
     */
    @Override
    public void onError(Throwable e) {
        // For the time being do nothing.
    }

    @Override
    public void onNext(Boolean pending) {
        // ScreenListClickAdapter passes this to the pager as INTENT_KEY_OVERLAY.
        fragment.loadPending = pending;
    }

}
