/*
 * Reactive screen operations for a project: fetch a screen's missing image, upload an image file
 * as a new screen, list screens with an optional forced refresh, submit a new order, and update
 * one screen.
 */
package app.domain.store;

import com.zalrora.android.domain.model.Screen;
import java.io.File;
import java.util.List;
import rx.Observable;

/**
 * Implemented by app.data.remote.screen.ScreenRepository.
 */
public interface ProjectSource {
    Observable<Screen> downloadMissingImage(Screen screen);
    Observable<Screen> uploadScreenImage(String projectId, File file);
    Observable<List<Screen>> getScreenList(String projectId, boolean forceRefresh);
    Observable<List<Screen>> sortScreens(String projectId, List<Screen> screens);
    Observable<Screen> updateScreen(Screen screen);
}
