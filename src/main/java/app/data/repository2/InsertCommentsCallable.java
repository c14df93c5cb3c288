package app.data.repository2;

import com.zalrora.android.domain.model.Comment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * inserts the list of comments to the database.
 */
public class InsertCommentsCallable implements Callable<List<Comment>> {

    public final List<Comment> comments;
    public final CommentRepository repository;

    /**
     * Creates a new instance of the {@link InsertCommentsCallable}.
     *
     * @param comments The list of comments that needs to be inserted.
     */
    public InsertCommentsCallable(final CommentRepository repository, final List<Comment> comments) {
        this.repository = repository;
        this.comments = comments;
    }


    @Override
    public List<Comment> call() throws Exception {
        // A null or empty input returns a new empty list without touching the database.
        if (comments == null || comments.isEmpty()) {
            return new ArrayList<>();
        }
        repository.commentDao.insert(comments);
        Comment comment = comments.get(0);
        // Replies are updated by the first comment's project id, so a batch is expected to share
        // one project.
        repository.commentDao.updateReplyFromParent(comment.getProjectId());
        return comments;
    }

}
