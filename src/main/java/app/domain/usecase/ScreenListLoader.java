package app.domain.usecase;

import app.data.repository2.ScreenRepository;
import app.data.repository2.UpdateScreensCallable;

import java.util.List;
import java.util.Objects;

import rx.Single;
import rx.functions.Func1;

public class ScreenListLoader implements Func1 {
    public final ScreenRepositoryImpl screenRepository;

    public ScreenListLoader(ScreenRepositoryImpl screenRepositoryImpl) {
        screenRepository = screenRepositoryImpl;
    }

    /**
     * Takes a List and returns an Observable that runs UpdateScreensCallable when subscribed, not
     * when this is called. The cast throws unless screenLocal is a ScreenRepository.
     */
    @Override
    public Object call(Object o) {
        List list = (List) o;
        ScreenRepository screenDb = (ScreenRepository) screenRepository.screenLocal;
        Objects.requireNonNull(screenDb);
        return Single.fromCallable(new UpdateScreensCallable(screenDb, list)).toObservable();
    }
}
