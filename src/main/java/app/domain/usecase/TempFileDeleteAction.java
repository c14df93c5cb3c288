package app.domain.usecase;

import java.io.File;

import rx.functions.Action0;

public class TempFileDeleteAction implements Action0 {

    private final File file;

    public TempFileDeleteAction(ProjectSplashUploadFunc func, File file) {
        this.file = file;
    }

    /**
     * Logs only when the delete succeeds. A failed delete passes silently.
     */
    @Override
    public void call() {
        if (file.delete()) {
            t.a.a_2.d.a("requestUpdateSplash: temp file deleted ", new Object[0]);
        }
    }

}
