/*
 * OnSubscribe that removes a transition and its derived gestures from the caches, then emits the
 * transition and completes.
 */
package app.data.repository;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class RemoveTransitionOnSubscribe implements Observable.OnSubscribe {
    public final TransitionCacheRepository repository;
    public final Transition transition;

    public RemoveTransitionOnSubscribe(TransitionCacheRepository repository, Transition transition) {
        this.repository = repository;
        this.transition = transition;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        repository.transitionCache.remove(transition);
        // The gestures to drop are derived with guessGestures, the same call the put paths use
        // when storing them.
        repository.gestureCache.remove(transition.guessGestures());
        observer.onNext(transition);
        observer.onCompleted();
    }
}
