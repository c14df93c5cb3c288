package app.service.upload;

import com.zalrora.android.services.ScreenUploadService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the error and continues with an empty Observable.
 */
public class IgnoreErrorFunc implements Func1 {

    public IgnoreErrorFunc(ScreenUploadService service) {

    }

    @Override
    public Observable<?> call(Object throwable) {
        // Every error, whatever its type, becomes a stream that completes without items.
        return Observable.empty();
    }
}
