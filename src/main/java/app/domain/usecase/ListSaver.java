/*
 * Ignores the emitted item and returns an Observable that inserts the list given at construction
 * into the local screen repository, only when subscribed.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListSaver implements Func1 {
    public final ScreenRepositoryImpl hub;
    public final List items;

    public ListSaver(ScreenRepositoryImpl hub, List items) {
        this.hub = hub;
        this.items = items;
    }

    @Override
    public Object call(Object o) {
        return Observable.fromCallable(new app.data.repository2.InsertScreensCallable(
                (app.data.repository2.ScreenRepository) hub.screenLocal, items));
    }
}
