/*
 * Flat-map step that deletes a screen from the screen database and emits the Boolean produced by
 * DeleteScreenCallable.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.DeleteScreenCallable;
import app.data.repository2.ScreenRepository;


public class ScreenDbDeleteFunc implements Func1<Screen, Observable<Boolean>> {
    public final ScreenEditorServices deleter;
    public final Screen screen;

    public ScreenDbDeleteFunc(ScreenEditorServices deleter, Screen screen) {
        this.deleter = deleter;
        this.screen = screen;
    }

    @Override
    public Observable<Boolean> call(Screen localScreen) {
        ScreenRepository screenDb = (ScreenRepository) deleter.screenDb;
        Objects.requireNonNull(screenDb);
        // Deletes the screen given at construction, not localScreen; the callable runs only when
        // the result is subscribed.
        return Observable.fromCallable(new DeleteScreenCallable(screenDb, screen));
    }
}
