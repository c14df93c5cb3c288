package app.data.repository2;

import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * inserts a screen to the database.
 */
public class InsertScreenCallable implements Callable<Screen> {

    public final Screen screen;
    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link InsertScreenCallable}.
     *
     * @param screen The screen that needs to be inserted.
     */
    public InsertScreenCallable(final ScreenRepository repository, final Screen screen) {
        this.repository = repository;
        this.screen = screen;
    }


    /**
     * Returns the input object, and the DAO's return value is ignored. Exceptions propagate to the
     * caller.
     */
    @Override
    public Screen call() throws Exception {
        repository.screenDao.insert(screen);
        return screen;
    }

}
