/*
 * Per-screen operations: clear a screen's stored files, reporting a Boolean, and load its details
 * as an ImageRenderer.
 */
package app.domain.sync;

import app.preview.render.ImageRenderer;
import com.zalrora.android.domain.model.Screen;
import rx.Observable;

/**
 * Implemented by app.data.repository.screen.ScreenRepository.
 */
public interface SyncStore {
    Observable<Boolean> clearScreenFiles(Screen screen);
    Observable<ImageRenderer> loadScreenDetails(Screen screen);
}
