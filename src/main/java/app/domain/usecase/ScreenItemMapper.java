/*
 * Wraps each Screen in a new ScreenHolder. The constructor's argument is ignored, and a non-Screen
 * input throws ClassCastException.
 */
package app.domain.usecase;

import app.screens.model.ScreenHolder;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenItemMapper implements Func1 {

    public ScreenItemMapper(ServiceLocator serviceLocator) {
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        return new ScreenHolder(screen);
    }
}
