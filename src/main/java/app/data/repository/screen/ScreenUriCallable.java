package app.data.repository.screen;

import android.net.Uri;

import app.support.AppHelper;

import java.util.concurrent.Callable;

public class ScreenUriCallable implements Callable<Uri> {

    public final ScreenRepository screenRepository;

    public final Uri uri;
    public final int kind;

    public ScreenUriCallable(ScreenRepository screenRepository, Uri uri, int kind) {
        this.screenRepository = screenRepository;

        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public Uri call() throws Exception {
        // The third argument is always null here. Resolution runs only when call() is invoked,
        // using the repository's context.
        return AppHelper.resolveScreenUri(uri, kind, null, screenRepository.context);
    }
}
