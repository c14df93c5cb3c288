/*
 * Side-effect callback that puts each passed screen into the ScreenCacheRepository held by
 * ScreenEditorServices, blocking until the put emits.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.Objects;

import rx.Observable;
import rx.functions.Action1;
import app.data.repository.PutScreenOnSubscribe;
import app.data.repository.ScreenCacheRepository;


public class ScreenCachePutAction implements Action1<Screen> {
    public final ScreenEditorServices deleter;

    public ScreenCachePutAction(ScreenEditorServices deleter) {
        this.deleter = deleter;
    }

    @Override
    public void call(Screen screen) {
        ScreenCacheRepository screenCache = (ScreenCacheRepository) deleter.screenCache;
        Objects.requireNonNull(screenCache);
        // single() throws unless the put emits exactly one value, and that error surfaces in the
        // calling stream.
        Observable.create(new PutScreenOnSubscribe(screenCache, screen))
                .toBlocking()
                .single();
    }
}
