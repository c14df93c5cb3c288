package app.data.repository2;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * returns the number of non-resolved comments in the screen.
 */
public class CountScreenCommentsCallable implements Callable<Long> {
    public final String projectId;
    public final String screenId;
    public final boolean unreadOnly;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link CountScreenCommentsCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    @SuppressWarnings("SameParameterValue")
    public CountScreenCommentsCallable(final CommentRepository repository,
                                final String projectId,
                                final String screenId,
                                final boolean unreadOnly) {
        // All arguments are captured at construction, so each call repeats the same query.
        this.repository = repository;

        this.projectId = projectId;
        this.screenId = screenId;
        this.unreadOnly = unreadOnly;
    }

    @Override
    public Long call() throws Exception {
        // The third argument is fixed to false, and only unreadOnly varies between callers.
        return repository.commentDao.countScreen(projectId, screenId, false, unreadOnly);
    }

}
