/*
 * Handles an upload error by deleting the temporary icon file, then returns the same Throwable as
 * an error Observable, so the failure still reaches subscribers after the cleanup.
 */
package app.domain.usecase;

import app.logging.AppLogger;
import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class TempFileErrorHandler implements Func1 {

    public final File temp;

    public TempFileErrorHandler(IconUploadFunc iconUploadFunc, File tempIcon) {
        temp = tempIcon;
    }

    @Override
    public Object call(Object o) {
        Throwable error = (Throwable) o;
        if (temp.delete()) {
            AppLogger.DEFAULT.log("requestUpdateIcon: temp file deleted ");
        }
        return Observable.error(error);
    }
}
