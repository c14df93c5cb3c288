/*
 * Gives access to one screen's files as deferred RxJava Observables. Each method wraps a single
 * AppHelper call with the stored context. The work runs only when something subscribes, and runs
 * again on each new subscription. The callables in this package also read context from here.
 */
package app.data.repository.screen;

import android.content.Context;

import app.support.AppHelper;
import app.domain.sync.SyncStore;
import app.preview.render.ImageRenderer;

import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

import rx.Observable;

public class ScreenRepository implements SyncStore {

    public final Context context;

    public ScreenRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Boolean> clearScreenFiles(final Screen screen) {
        // fromCallable delays clearScreenshot until subscription. It emits the Boolean result once
        // and then completes. An exception from the call goes to onError instead of being thrown
        // to the caller.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppHelper.clearScreenshot(screen, context);
            }
        });
    }

    @Override
    public Observable<ImageRenderer> loadScreenDetails(final Screen screen) {
        return Observable.fromCallable(new Callable<ImageRenderer>() {
            @Override
            public ImageRenderer call() throws Exception {
                // Same deferred pattern. The ImageRenderer comes straight from AppHelper.
                return AppHelper.loadScreenDetails(screen, context);
            }
        });
    }


}
