/*
 * Writes each emitted screen back to the local screen store through the editor services' screenDb
 * and returns updateScreen's result downstream.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenDbUpdateFunc implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenDbUpdateFunc(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        // An input that is not a Screen throws ClassCastException here, before any update.
        Screen screen = (Screen) o;
        // controller.screenDb must be a local ScreenRepository, or the cast throws
        // ClassCastException.
        return ((app.data.repository2.ScreenRepository) controller.screenDb).updateScreen(screen);
    }
}
