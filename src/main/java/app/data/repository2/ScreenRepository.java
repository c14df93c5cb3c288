/*
 * Reads and updates screens through ScreenDao, using ProjectDao to give each screen its project's
 * device. Every method defers its work with fromCallable until subscription.
 */
package app.data.repository2;

import android.content.Context;

import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * This class represents a local database repository to work with Screen data.
 */
public class ScreenRepository implements app.domain.repository2.OrganizationDataSource {
    public final ProjectDao projectDao;
    public final ScreenDao screenDao;

    /**
     * Creates a new instance of {@link ScreenRepository}.
     */
    public ScreenRepository(final Context context) {
        projectDao = new ProjectDao(context);
        screenDao = new ScreenDao(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<List<Screen>> getScreens(final String projectId) {
        return Observable.fromCallable(new Callable<List<Screen>>() {
            @Override
            public List<Screen> call() throws Exception {
                // The project is looked up first so its device can be copied onto every screen.
                final Project project = projectDao.find(projectId);
                final List<Screen> screens = screenDao.findScreens(projectId);
                // If the project or list is missing, the screens are emitted without setting a
                // device.
                if (project != null && screens != null) {
                    for (Screen screen : screens) {
                        screen.setDevice(project.getDevice());
                    }
                }
                return screens;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<Screen> updateScreen(final Screen screen) {
        return Observable.fromCallable(new Callable<Screen>() {
            @Override
            public Screen call() throws Exception {
                // The DAO's return value is ignored, and the screen passed in is emitted
                // unchanged.
                screenDao.update(screen);
                return screen;
            }
        });
    }
}
