/*
 * Deletes all screens through the repository's ScreenDao and returns true.
 */
package app.data.repository2;

import java.util.concurrent.Callable;

public class DeleteAllScreensCallable implements Callable<Boolean> {

    public final ScreenRepository repository;

    /**
     * Creates a new instance of the {@link DeleteAllScreensCallable}.
     */
    public DeleteAllScreensCallable(final ScreenRepository repository) {
        this.repository = repository;
    }


    @Override
    public Boolean call() throws Exception {
        repository.screenDao.deleteAll();
        // Any DAO exception propagates first, so true means the deletion finished.
        return true;
    }

}
