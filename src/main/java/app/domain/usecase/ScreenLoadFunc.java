/*
 * Takes whether the device is connected and chooses how to load one screen's details. With true it
 * loads them from screenFiles. Otherwise it first pushes a thumbnail to the given observer, then
 * downloads a missing image and fetches the details.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import app.data.remote.screen.ScreenRepository;
import app.data.remote.screen.ScreenThumbnailCallable;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScreenLoadFunc implements Func1 {

    private final Screen screen;
    private final Observer observer;
    private final ServiceLocator serviceLocator;

    public ScreenLoadFunc(ServiceLocator serviceLocator, Screen screen, Observer observer) {
        this.serviceLocator = serviceLocator;
        this.screen = screen;
        this.observer = observer;
    }

    public Observable call(Object connected) {
        Observable returnObservable;
        // connected must be a non-null Boolean, because unboxing null throws NullPointerException.
        if ((Boolean) connected) {
            // When online, loads screen details straight from screenFiles.
            returnObservable = ((app.data.repository.screen.ScreenRepository) this.serviceLocator.screenFiles)
                    .loadScreenDetails(screen);
        } else {
            ScreenRepository screenRepository = (ScreenRepository) serviceLocator.screenRemote;
            // This runs to completion on the calling thread before call returns, so the observer
            // gets the thumbnail result ahead of any detail load.
            Observable.fromCallable(new ScreenThumbnailCallable(screenRepository, screen))
                    .toBlocking().subscribe(observer);
            // Then downloads a missing image and loads details on the io scheduler.
            returnObservable = ((ScreenRepository) this.serviceLocator.screenRemote).downloadMissingImage(screen)
                    .flatMap(new ScreenFetchFunc(serviceLocator))
                    .subscribeOn(Schedulers.io());
        }
        return returnObservable;
    }
}
