/*
 * Rx function that downloads an emitted screen's thumbnail using the repository's context, then
 * wraps that same screen in a one-item Observable.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.Screen;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class DownloadScreenImageFunction implements Func1 {
    public final ScreenRepository repository;

    public DownloadScreenImageFunction(ScreenRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        // The download runs synchronously on the calling thread. Its checked failures are rethrown
        // unchecked through Exceptions.propagate, so they reach the Rx chain as errors.
        try {
            ScreenRepository.downloadThumbnail(screen, repository.context);
        } catch (InterruptedException e) {
            throw Exceptions.propagate(e);
        } catch (ExecutionException e) {
            throw Exceptions.propagate(e);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        // The screen is emitted only after a download that threw nothing.
        return Observable.just(screen);
    }
}
