package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenFilesClearFunc implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenFilesClearFunc(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        // Clears the files synchronously, then passes the same screen downstream unchanged.
        ScreenEditorServices.clearScreenFiles(controller, screen);
        return screen;
    }
}
