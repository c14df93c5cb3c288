/*
 * Error handler that deletes the temporary file, then re-emits the same throwable through
 * Observable.error so subscribers still receive the failure; a failed delete is not logged.
 */
package app.domain.usecase;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

public class TempFileDeleteOnError implements Func1 {

    private final File file;

    public TempFileDeleteOnError(ProjectSplashUploadFunc func, File file) {
        this.file = file;
    }

    public Object call(Object throwable) {
        if (file.delete()) {
            Timber.d("requestUpdateSplash: temp file deleted ");
        }
        return Observable.error((Throwable) throwable);
    }
}
