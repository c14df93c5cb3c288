package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable used to retrieve
 * a comment from the database.
 */
public class FindCommentCallable implements Callable<Comment> {

    public final String projectId;
    public final String screenId;
    public final String commentId;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link FindCommentCallable} class.
     *
     * @param projectId The project's ID associated to the data needed.
     * @param screenId  The screen's ID associated to the data needed.
     */
    public FindCommentCallable(final CommentRepository repository, final String projectId, final String screenId, final String commentId) {
        this.repository = repository;
        this.projectId = projectId;
        this.screenId = screenId;
        this.commentId = commentId;
    }

    @Override
    public Comment call() throws Exception {
        final Comment comment = repository.commentDao.find(projectId, screenId, commentId);
        // A missing comment becomes a NullPointerException with a message, so callers get an error
        // instead of a null result.
        Objects.requireNonNull(comment, "comment not found");
        return comment;
    }

}
