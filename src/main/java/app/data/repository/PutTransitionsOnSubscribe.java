/*
 * OnSubscribe that puts a whole list of transitions into the TransitionCache, then emits that list
 * once and completes.
 */
package app.data.repository;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class PutTransitionsOnSubscribe implements Observable.OnSubscribe {
    public final TransitionCacheRepository repository;
    public final List transitions;

    public PutTransitionsOnSubscribe(TransitionCacheRepository repository, List list) {
        this.repository = repository;
        transitions = list;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        // The list goes to putAll as is, with no null or empty check here.
        repository.transitionCache.putAll(transitions);
        observer.onNext(transitions);
        observer.onCompleted();
    }
}
