package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.Objects;

import rx.Observable;
import rx.functions.Action1;

import app.main.core.data.source.cache.ScreenFileStore;
import app.main.core.data.source.cache.ScreenSaveOnSubscribe;

public class ScreenCreateAction implements Action1<Screen> {
    public final ScreenDeleter2 deleter;

    public ScreenCreateAction(ScreenDeleter2 deleter) {
        this.deleter = deleter;
    }

    @Override
    public void call(Screen screen) {
        ScreenFileStore fileStore = (ScreenFileStore) deleter.fileStore;
        Objects.requireNonNull(fileStore);
        // Blocks the caller until the screen is written. single() throws if the write emits
        // nothing or more than once.
        Observable.create(new ScreenSaveOnSubscribe(fileStore, screen))
                .toBlocking()
                .single();
    }
}
