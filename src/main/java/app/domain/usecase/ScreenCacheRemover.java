package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Action1;

/**
 * Once a screen is deleted, removes its stored image and thumbnail.
 */
public class ScreenCacheRemover implements Action1 {
    public final ScreenDeleter2 deleter;
    public final Screen screen;

    public ScreenCacheRemover(ScreenDeleter2 deleter, Screen screen) {
        this.deleter = deleter;
        this.screen = screen;
    }

    @Override
    public void call(Object o) {
        ScreenDeleter2.clearScreenFiles(deleter, screen);
    }
}
