/*
 * Reactive create, edit and delete operations for Comment objects, each returning an Observable of
 * the affected comment.
 */
package app.domain.store;

import com.zalrora.android.domain.model.Comment;
import rx.Observable;

/**
 * Implemented by app.data.remote.screen.CommentRepository.
 */
public interface ProjectStore {
    Observable<Comment> createComment(Comment comment);
    Observable<Comment> editComment(Comment comment);
    Observable<Comment> deleteComment(Comment comment);
}
