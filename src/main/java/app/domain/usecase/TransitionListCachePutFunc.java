package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TransitionListCachePutFunc implements Func1 {
    public final ScreenRepositoryImpl hub;

    public TransitionListCachePutFunc(ScreenRepositoryImpl hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        List gestures = (List) o;
        app.data.repository.TransitionCacheRepository transitionCache =
                (app.data.repository.TransitionCacheRepository) hub.transitionCache;
        // Saves the gestures, flattens the list, and caches every
        // emitted item. It then emits all of them as one list on completion.
        return Observable.create(new app.data.repository.PutTransitionsOnSubscribe(transitionCache, gestures))
                .flatMap(new app.data.repository.ListToObservableFunction(transitionCache))
                .doOnNext(new app.data.repository.PutTransitionGesturesAction(transitionCache)).toList();
    }
}
