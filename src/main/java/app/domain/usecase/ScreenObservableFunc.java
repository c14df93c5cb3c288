package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import app.data.repository.ListDataSource;
import app.data.repository.SaveScreenOnSubscribe;

import rx.Observable;
import rx.functions.Func1;

// Convert model to rx observable
public class ScreenObservableFunc implements Func1 {

    private final ServiceLocator serviceLocator;

    public ScreenObservableFunc(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Observable.create runs SaveScreenOnSubscribe once per subscription, so subscribing twice
     * saves twice.
     */
    @Override
    public Object call(Object screen) {
        return Observable.create(new SaveScreenOnSubscribe((ListDataSource) serviceLocator.transitionStore, (Screen) screen));
    }

}
