/*
 * Deletes the temporary file; the debug log appears only when File.delete reports success, and a
 * failed delete is silent.
 */
package app.domain.usecase;

import java.io.File;

import rx.functions.Action0;
import timber.log.Timber;

public class TempFileDeleteAction implements Action0 {

    private final File file;

    public TempFileDeleteAction(ProjectSplashUploadFunc func, File file) {
        this.file = file;
    }

    @Override
    public void call() {
        if (file.delete()) {
            Timber.d("requestUpdateSplash: temp file deleted ");
        }
    }

}
