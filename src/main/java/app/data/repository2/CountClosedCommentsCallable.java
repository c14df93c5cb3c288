package app.data.repository2;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * returns the number of closed comments in the screen.
 */
public class CountClosedCommentsCallable implements Callable<Long> {
    public final String projectId;
    public final String screenId;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link CountClosedCommentsCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    @SuppressWarnings("SameParameterValue")
    public CountClosedCommentsCallable(final CommentRepository repository,
                                       final String projectId,
                                       final String screenId) {
        // Both ids are captured at construction, so each call repeats the same query.
        this.repository = repository;

        this.projectId = projectId;
        this.screenId = screenId;
    }

    @Override
    public Long call() throws Exception {
        // The third argument is fixed to false. Exceptions propagate to the caller.
        return repository.commentDao.countClosed(projectId, screenId, false);
    }

}
