package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TransitionListSaveFunc implements Func1 {
    public final ScreenRepositoryImpl hub;

    public TransitionListSaveFunc(ScreenRepositoryImpl hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        List transitions = (List) o;
        app.data.repository2.TransitionRepository transitionRepository =
                (app.data.repository2.TransitionRepository) this.hub.transitionDb;
        // An empty list is passed on as it is and skips every insert, so ProjectSyncFunc's zip
        // still gets an item and keeps the comments request. Otherwise the transitions are
        // inserted, emitted one by one, and their gestures inserted. All results are then
        // collected into one list.
        return transitions.isEmpty() ? Observable.just(transitions)
                : Observable.fromCallable(new app.data.repository2.InsertTransitionsCallable(
                        transitionRepository, transitions))
                .flatMap(new app.data.repository2.ListFlattenFunc(transitionRepository))
                .flatMap(new app.data.repository2.SaveGesturesFunc(transitionRepository)).toList();
    }
}
