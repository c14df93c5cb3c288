/*
 * Reopens the stored comment once a result arrives, but only when that comment is closed. It
 * blocks the calling thread until the reopen request and local update finish. The incoming value
 * is cast but not used.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import java.util.Objects;

import rx.functions.Action1;

public class CommentReopener implements Action1 {
    public final CommentRepositoryImpl owner;
    public final Comment comment;

    public CommentReopener(CommentRepositoryImpl commentRepository, Comment comment) {
        owner = commentRepository;
        this.comment = comment;
    }

    @Override
    public void call(Object result) {
        Comment resultComment = (Comment) result;
        Objects.requireNonNull(owner);
        if (comment.isClosed()) {
            owner.reopenComment(comment).toBlocking().singleOrDefault(null);
        }
    }
}
