/*
 * OnSubscribe that adds one screen to the repository's ScreenCache, then emits that screen and
 * completes.
 */
package app.data.repository;

import com.zalrora.android.domain.model.Screen;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class PutScreenOnSubscribe implements Observable.OnSubscribe {
    public final ScreenCacheRepository repository;
    public final Screen screen;

    public PutScreenOnSubscribe(ScreenCacheRepository repository, Screen screen) {
        this.repository = repository;
        this.screen = screen;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        // The cache write comes before onNext, so subscribers see the screen only once it is
        // stored; each subscription adds it again.
        repository.memoryCache.addScreen(screen);
        observer.onNext(screen);
        observer.onCompleted();
    }
}
