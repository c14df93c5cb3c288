package app.data.repository2;

import android.content.Context;

import com.zalrora.android.data.repository.db.ormlite.CommentDao;
import com.zalrora.android.domain.model.Comment;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * This class represents a local database repository to work with Comment data.
 */
public class CommentRepository implements app.domain.repository2.ScreenRepository {
    public final CommentDao commentDao;

    /**
     * Creates a new instance of {@link CommentRepository}.
     *
     * @param context The context used to open the database.
     */
    public CommentRepository(final Context context) {
        commentDao = new CommentDao(context);
    }


    /**
     * Updates the comment and its replies, then reads it back from the database.
     */
    public Observable<Comment> updateComment(final Comment comment) {
        // The query is deferred until subscription, and thrown exceptions reach the subscriber as
        // onError.
        return Observable.fromCallable(new Callable<Comment>() {
            @Override
            public Comment call() throws Exception {
                // Zero updated rows means no matching comment exists, and this is surfaced as an
                // error. The replies are then updated from the parent, and the comment is re-read
                // so the emission reflects stored state.
                if (commentDao.update(comment) == 0) {
                    throw new NullPointerException("update failed");
                }
                commentDao.updateReplyFromParent(comment);
                return commentDao.find(comment.getProjectId(), comment.getScreenId(), comment.getId());
            }
        });
    }
}
