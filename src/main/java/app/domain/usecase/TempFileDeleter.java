/*
 * Deletes the temporary icon file when run and takes no input. It logs only when the delete
 * succeeds, so a failed delete leaves no log entry.
 */
package app.domain.usecase;

import app.logging.AppLogger;
import java.io.File;

import rx.functions.Action0;

public class TempFileDeleter implements Action0 {
    public final File temp;

    public TempFileDeleter(IconUploadFunc iconUploadFunc, File tempIcon) {
        temp = tempIcon;
    }

    @Override
    public void call() {
        if (temp.delete()) {
            AppLogger.DEFAULT.log("requestUpdateIcon: temp file deleted ");
        }
    }
}
