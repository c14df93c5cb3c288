package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;


import rx.Observable;
import rx.functions.Func1;
import app.data.repository.PutScreenOnSubscribe;
import app.data.repository.ScreenCacheRepository;

// Convert model to rx observable
public class ScreenObservableFunc implements Func1 {

    private final ServiceLocator serviceLocator;

    public ScreenObservableFunc(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Observable.create runs PutScreenOnSubscribe once per subscription, so subscribing twice
     * saves twice.
     */
    @Override
    public Object call(Object screen) {
        return Observable.create(new PutScreenOnSubscribe((ScreenCacheRepository) serviceLocator.screenCache, (Screen) screen));
    }

}
