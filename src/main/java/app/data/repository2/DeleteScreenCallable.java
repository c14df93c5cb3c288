package app.data.repository2;

import com.zalrora.android.domain.model.Screen;

import java.util.concurrent.Callable;

public class DeleteScreenCallable implements Callable<Boolean> {

    public final Screen screen;
    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link DeleteScreenCallable}.
     *
     * @param screen The screen that needs to be deleted.
     */
    public DeleteScreenCallable(final ScreenRepository repository, final Screen screen) {
        this.repository = repository;
        this.screen = screen;
    }


    /**
     * Reports true whenever the delete returns normally. Failures surface only as exceptions.
     */
    @Override
    public Boolean call() throws Exception {
        repository.screenDao.delete(screen);
        return true;
    }

}
