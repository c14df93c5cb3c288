/*
 * Saves the image carried by the given Intent through AppHelper, passing the "avatar_icon_" prefix
 * and the controller's context, each time call() runs.
 */
package app.domain.usecase;

import android.content.Intent;

import java.util.concurrent.Callable;

public class AvatarFileLoader implements Callable {

    public final AccountRepositoryImpl controller;
    /**
     * The Intent whose image is saved; it is kept until call() runs.
     */
    public final Intent intent;

    public AvatarFileLoader(AccountRepositoryImpl controller, Intent intent) {
        this.controller = controller;
        this.intent = intent;
    }

    @Override
    public Object call() throws Exception {
        return app.support.AppHelper.saveImageFromIntent(intent, "avatar_icon_",
                controller.context);
    }
}
