package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Action1;

/**
 * Once a screen is deleted, removes its stored image and thumbnail.
 */
public class ScreenCacheRemover implements Action1 {
    public final ScreenEditorServices deleter;
    public final Screen screen;

    public ScreenCacheRemover(ScreenEditorServices deleter, Screen screen) {
        this.deleter = deleter;
        this.screen = screen;
    }

    @Override
    public void call(Object o) {
        ScreenEditorServices.clearScreenFiles(deleter, screen);
    }
}
