/*
 * Observer for loading a transition that takes no action on any value, error or completion; the
 * fragment argument is not stored.
 */
package app.presentation.listener;

import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.fragment.GestureFragment;

import rx.Observer;

public class TransitionLoadObserver implements Observer<Transition> {

    public TransitionLoadObserver(final GestureFragment fragment) {
        super();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onNext(final Transition transition) {
    }
}
