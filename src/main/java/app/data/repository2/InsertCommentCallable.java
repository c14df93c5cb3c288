package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * inserts the comment to the database.
 */
public class InsertCommentCallable implements Callable<Comment> {

    public final Comment comment;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link InsertCommentCallable}.
     *
     * @param comment The comment that needs to be inserted.
     */
    public InsertCommentCallable(final CommentRepository repository, final Comment comment) {
        this.repository = repository;
        this.comment = comment;
    }


    /**
     * Order matters: the insert runs first, then replies are updated from the parent, then the row
     * is re-read. The result is the stored copy, not the input object.
     */
    @Override
    public Comment call() throws Exception {
        repository.commentDao.insert(comment);
        repository.commentDao.updateReplyFromParent(comment);
        return repository.commentDao.find(comment.getProjectId(), comment.getScreenId(), comment.getId());

    }

}
