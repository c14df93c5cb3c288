package app.data.repository2;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable used to retrieve
 * a screen from the database and assign it the device of its project.
 */
public class FindScreenWithDeviceCallable implements Callable<Screen> {

    public final String projectId;
    public final String screenId;
    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link FindScreenWithDeviceCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    public FindScreenWithDeviceCallable(final ScreenRepository repository, final String projectId, final String screenId) {
        this.repository = repository;
        this.projectId = projectId;
        this.screenId = screenId;
    }

    /**
     * Returns null when the screen is missing. The device is copied only when both rows exist.
     */
    @Override
    public Screen call() throws Exception {
        final Project project = repository.projectDao.find(projectId);
        final Screen screen = repository.screenDao.findScreen(projectId, screenId);

        if (screen != null && project != null) {
            // Sets the device on the in-memory screen only. Nothing is written back.
            screen.setDevice(project.getDevice());
        }

        return screen;
    }

}
