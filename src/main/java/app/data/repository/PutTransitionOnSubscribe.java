/*
 * OnSubscribe that adds one transition to the TransitionCache, then emits it and completes. It
 * does not store gestures.
 */
package app.data.repository;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class PutTransitionOnSubscribe implements Observable.OnSubscribe {
    public final TransitionCacheRepository repository;
    public final Transition transition;

    public PutTransitionOnSubscribe(TransitionCacheRepository repository, Transition transition) {
        this.repository = repository;
        this.transition = transition;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        // Runs on every subscription, before onNext, so subscribers receive the transition after
        // it is added.
        repository.transitionCache.add(transition);
        observer.onNext(transition);
        observer.onCompleted();
    }
}
