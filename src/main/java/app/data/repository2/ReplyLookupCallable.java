package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable used to retrieve
 * replies associated to a comment from the database.
 */
public class ReplyLookupCallable implements Callable<List<Comment>> {

    public final CommentRepository repository;
    public final String commentId;

    /**
     * Creates a new instance of the {@link ReplyLookupCallable} class.
     *
     * @param commentId The comment's ID associated to the data needed.
     */
    public ReplyLookupCallable(final CommentRepository repository, final String commentId) {
        this.repository = repository;
        this.commentId = commentId;
    }

    /**
     * The second argument is fixed to true for every lookup. Exceptions propagate to the caller
     * unchanged.
     */
    @Override
    public List<Comment> call() throws Exception {
        return repository.commentDao.findReplies(commentId, true);
    }

}
