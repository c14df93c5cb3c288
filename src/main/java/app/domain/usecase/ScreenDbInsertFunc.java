/*
 * Inserts an emitted screen into the screen database by returning an Observable that runs
 * InsertScreenCallable with controller.screenDb and the screen on subscription, emitting its
 * result.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.Observable;
import rx.functions.Func1;

public class ScreenDbInsertFunc implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenDbInsertFunc(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        return Observable.fromCallable(new app.data.repository2.InsertScreenCallable(
                (app.data.repository2.ScreenRepository) controller.screenDb, screen));
    }
}
