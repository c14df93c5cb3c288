package app.data.repository2;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * returns the number of non-resolved comments in the screen.
 */
public class CountPinnedCommentsCallable implements Callable<Long> {

    public final String projectId;
    public final String screenId;
    public final boolean unclosedOnly;
    public final boolean unreadOnly;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link CountPinnedCommentsCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    @SuppressWarnings("SameParameterValue")
    public CountPinnedCommentsCallable(final CommentRepository repository, final String projectId,
                                       final String screenId, final boolean unreadOnly,
                                       final boolean unclosedOnly) {
        this.repository = repository;
        this.projectId = projectId;
        this.screenId = screenId;
        this.unclosedOnly = unclosedOnly;
        this.unreadOnly = unreadOnly;
    }

    @Override
    public Long call() throws Exception {
        // The third argument is fixed to false. unreadOnly and unclosedOnly follow in that order.
        return repository.commentDao.countPin(projectId, screenId, false, unreadOnly, unclosedOnly);
    }

}
