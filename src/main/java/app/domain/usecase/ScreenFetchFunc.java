/*
 * For each Screen, returns loadScreenDetails from screenFiles cast to the screen ScreenRepository;
 * ScreenLoadFunc chains it after downloading a missing image.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenFetchFunc implements Func1 {

    private final ServiceLocator serviceLocator;

    public ScreenFetchFunc(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Loads full details for one screen from screenFiles.
     */
    @Override
    public Object call(Object data) {
        Screen screen = (Screen) data;
        return ((app.data.repository.screen.ScreenRepository) serviceLocator.screenFiles).loadScreenDetails(screen);
    }
}
