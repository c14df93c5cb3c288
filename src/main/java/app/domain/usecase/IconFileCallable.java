/*
 * Callable that saves the image carried by an Intent with the "project_icon_" prefix, using the
 * repository's context; nothing runs until call is invoked.
 */
package app.domain.usecase;

import android.content.Intent;

import java.util.concurrent.Callable;

import app.support.AppHelper;

public class IconFileCallable implements Callable {

    private final Intent intent;
    private final ProjectRepository projectRepository;

    public IconFileCallable(ProjectRepository store, Intent intent) {
        this.projectRepository = store;
        this.intent = intent;
    }

    @Override
    public Object call() throws Exception {
        return AppHelper.saveImageFromIntent(intent, "project_icon_", projectRepository.context);
    }
}
