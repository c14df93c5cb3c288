/*
 * Turns a Uri into a File when call runs. It hands the uri, the kind and the repository's context
 * to AppHelper.uriToFile.
 */
package app.data.repository.screen;

import android.net.Uri;

import app.support.AppHelper;

import java.io.File;
import java.util.concurrent.Callable;

public class ScreenUriCallable implements Callable<File> {

    public final ScreenRepository screenRepository;

    public final Uri uri;
    public final int kind;

    public ScreenUriCallable(ScreenRepository screenRepository, Uri uri, int kind) {
        this.screenRepository = screenRepository;

        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public File call() throws Exception {
        // kind is passed through unchanged, and the third argument is always null here. The
        // repository's context is read at call time.
        return AppHelper.uriToFile(uri, kind, null, screenRepository.context);
    }
}
