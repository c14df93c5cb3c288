package app.data.repository2;

import com.zalrora.android.domain.model.Screen;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * inserts the list of screens to the database.
 */
public class InsertScreensCallable implements Callable<List<Screen>> {

    public final List<Screen> screens;
    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link InsertScreensCallable}.
     *
     * @param screens The list of screens that needs to be inserted.
     */
    public InsertScreensCallable(final ScreenRepository repository, final List<Screen> screens) {
        this.repository = repository;
        this.screens = screens;
    }


    /**
     * Screens already stored are updated, the others inserted. Returns the input list itself, and
     * the DAO's return value is ignored. Exceptions propagate to the caller.
     */
    @Override
    public List<Screen> call() throws Exception {
        repository.screenDao.insertOrUpdate(screens);
        return screens;
    }

}
