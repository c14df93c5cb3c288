/*
 * Updates an emitted screen in the local screen repository and returns that update's result;
 * screenLocal must be the repository2 ScreenRepository, or the cast throws.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenPutter implements Func1 {
    public final ScreenRepositoryImpl hub;

    public ScreenPutter(ScreenRepositoryImpl hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        return ((app.data.repository2.ScreenRepository) hub.screenLocal).updateScreen(screen);
    }
}
