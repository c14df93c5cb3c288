package app.listener;

import app.support.DialogUtils;

import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.MultiGesturesActivity;

import rx.Observer;

/**
 * Dismisses the shared progress dialog when a Transition stream ends, whether it completes or
 * fails. Emitted items and the activity argument are ignored.
 */
public class MultiGesturesTransitionObserver implements Observer<Transition> {

    public MultiGesturesTransitionObserver(MultiGesturesActivity activity) {
    }

    @Override
    public void onCompleted() {
        DialogUtils.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgress();
    }

    @Override
    public void onNext(Transition transition) {

    }
}
