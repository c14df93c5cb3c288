/*
 * Reactive contract for reading a project's screen list and writing back one changed screen, each
 * through an Observable.
 */
package app.domain.repository2;

import com.zalrora.android.domain.model.Screen;
import java.util.List;
import rx.Observable;

/**
 * Implemented by app.data.repository2.ScreenRepository.
 */
public interface OrganizationDataSource {
    Observable<List<Screen>> getScreens(String projectId);
    Observable<Screen> updateScreen(Screen screen);
}
