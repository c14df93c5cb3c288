/*
 * OnSubscribe that hands a whole screen list to ScreenCache.put, then emits that list once and
 * completes.
 */
package app.data.repository;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class PutScreensOnSubscribe implements Observable.OnSubscribe {
    public final ScreenCacheRepository repository;
    public final List screens;

    public PutScreensOnSubscribe(ScreenCacheRepository repository, List list) {
        this.repository = repository;
        screens = list;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        // The list goes to the cache as is, with no null or empty check here.
        repository.memoryCache.put(screens);
        observer.onNext(screens);
        observer.onCompleted();
    }
}
