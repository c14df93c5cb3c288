/*
 * Writes each Screen back through the service locator's screen database repository and passes on
 * updateScreen's result; a non-Screen input fails the cast with ClassCastException.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import app.data.repository2.ScreenRepository;

import rx.functions.Func1;

public class ScreenCacheFunc implements Func1 {

    private final ServiceLocator serviceLocator;

    public ScreenCacheFunc(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Updates a screen through screenDbRepository, which must be the repository2 ScreenRepository.
     */
    @Override
    public Object call(Object o) {
        return ((ScreenRepository) serviceLocator.screenDbRepository).updateScreen((Screen) o);
    }

}
