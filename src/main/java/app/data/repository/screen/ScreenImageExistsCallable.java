/*
 * Reports whether a screen image exists by calling AppHelper.hasScreenImage with the screen and
 * the repository's context, once per call.
 */
package app.data.repository.screen;

import app.support.AppHelper;

import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

public class ScreenImageExistsCallable implements Callable<Object> {

    public final ScreenRepository screenRepository;
    public final Screen screen;

    public ScreenImageExistsCallable(ScreenRepository screenRepository, Screen screen) {
        this.screenRepository = screenRepository;
        this.screen = screen;
    }

    @Override
    public Object call() throws Exception {
        // The result is returned as Object, so callers must cast it. The context comes from the
        // repository when call runs, not when this object is built.
        return AppHelper.hasScreenImage(screen, screenRepository.context);
    }
}
