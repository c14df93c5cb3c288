/*
 * OnSubscribe that refreshes a transition in the cache by removing and re-adding it. It then
 * stores the transition's guessed gestures and emits it once.
 */
package app.data.repository;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class UpdateTransitionOnSubscribe implements Observable.OnSubscribe {
    public final TransitionCacheRepository repository;
    public final Transition transition;

    public UpdateTransitionOnSubscribe(TransitionCacheRepository repository, Transition transition) {
        this.repository = repository;
        this.transition = transition;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        // Remove runs before add; gestures stored for the old version are not removed, only new
        // ones are put.
        repository.transitionCache.remove(transition);
        repository.transitionCache.add(transition);
        // Gestures come from guessGestures on the given transition, as in
        // PutTransitionGesturesAction.
        List<Gesture> list = transition.guessGestures();
        repository.gestureCache.put(list);
        observer.onNext(transition);
        observer.onCompleted();
    }
}
