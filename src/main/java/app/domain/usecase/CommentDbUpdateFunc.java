/*
 * Passes each Comment to updateComment on commentDb, cast to the repository2 CommentRepository,
 * and hands that call's result on to the stream unchanged.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import app.data.repository2.CommentRepository;

import rx.functions.Func1;

public class CommentDbUpdateFunc implements Func1 {

    private final CommentRepositoryImpl repository;

    public CommentDbUpdateFunc(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object comment) {
        return ((CommentRepository) repository.commentDb).updateComment((Comment) comment);
    }

}
