/*
 * Casts the input to Comment and returns updateComment from commentDb, cast to the repository2
 * CommentRepository, which is the same path CommentCacheFunc takes.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import app.data.repository2.CommentRepository;

import rx.functions.Func1;

public class CommentSaveFunc implements Func1 {

    private final CommentRepositoryImpl repository;

    public CommentSaveFunc(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object model) {
        Comment comment = (Comment) model;
        return ((CommentRepository) repository.commentDb).updateComment(comment);
    }

}
