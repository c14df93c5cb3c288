/*
 * Fetches a screen's missing image through the editor services' remote screen repository and
 * returns the result as a Single.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenImageDownloadFunc implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenImageDownloadFunc(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        // screenRemote must be the remote ScreenRepository, or the cast below throws
        // ClassCastException.
        Screen screen = (Screen) o;
        // toSingle fails unless the download Observable emits exactly one item.
        return ((app.data.remote.screen.ScreenRepository) controller.screenRemote).downloadMissingImage(screen)
                .toSingle();
    }
}
