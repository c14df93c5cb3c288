package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * returns the comments of a screen from the database for the given project id and screen id.
 */
public class FindScreenCommentsCallable implements Callable<List<Comment>> {
    public final String projectId;
    public final String screenId;
    public final boolean deleted;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link FindScreenCommentsCallable}.
     *
     * @param projectId The project's ID associated to the screen.
     * @param screenId  The screen's ID associated to the screen we are looking for.
     */
    @SuppressWarnings("SameParameterValue")
    public FindScreenCommentsCallable(final CommentRepository repository, final String projectId, final String screenId, final boolean deleted) {
        this.repository = repository;

        this.projectId = projectId;
        this.screenId = screenId;
        this.deleted = deleted;
    }

    /**
     * Implements Callable.call without the annotation. Exceptions from the DAO propagate to the
     * caller.
     */
    public List<Comment> call() throws Exception {
        return repository.commentDao.findScreens(projectId, screenId, deleted);
    }

}
