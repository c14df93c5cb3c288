/*
 * Deletes the stored file whenever it is called, ignoring the incoming value, and logs whether the
 * delete succeeded; the upload function argument is not kept.
 */
package app.domain.usecase;

import app.logging.AppLogger;
import java.io.File;

import rx.functions.Action1;

public class FileDeleter implements Action1 {
    public final File file;

    public FileDeleter(ScreenFileUploadFunc uploadFunc, File fileToDelete) {
        file = fileToDelete;
    }

    @Override
    public void call(Object rawResult) {
        AppLogger.DEFAULT.log("delete = %s", file.delete());
    }
}
