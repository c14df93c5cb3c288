/*
 * Side-effect action that flags the given Comment as deleted and writes it through the commentDao
 * of the repository2 CommentRepository.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import java.sql.SQLException;

import app.data.repository2.CommentRepository;

import rx.functions.Action1;
import timber.log.Timber;

// Mark the comment as deleted in the local database
public class CommentDeleteAction implements Action1 {

    private final CommentRepositoryImpl repository;

    public CommentDeleteAction(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object model) {
        Comment comment = (Comment) model;
        try {
            CommentRepository commentRepository = (CommentRepository) repository.commentDb;
            // The flag is set on the caller's object before the write, so it stays true even when
            // update throws; a SQLException is only logged as a warning.
            comment.setDeleted(true);
            commentRepository.commentDao.update(comment);
        } catch (SQLException e) {
            Timber.w(e);
        }
    }

}
