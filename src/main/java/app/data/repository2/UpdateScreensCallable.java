package app.data.repository2;

import com.zalrora.android.domain.model.Screen;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * updates the information about a list of {@link Screen}s in the internal database.
 */
public class UpdateScreensCallable implements Callable<List<Screen>> {

    public final List<Screen> screens;
    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link UpdateScreensCallable}.
     *
     * @param screens A list of screens that needs to be updated.
     */
    public UpdateScreensCallable(final ScreenRepository repository, final List<Screen> screens) {
        this.repository = repository;
        this.screens = screens;
    }

    /**
     * Returns the input list itself. The DAO's return value is ignored and nothing is re-read.
     */
    @Override
    public List<Screen> call() throws Exception {
        repository.screenDao.update(screens);

        return screens;
    }

}
