/*
 * Maps a Comment to the result of updateComment on the repository's commentDb, cast to the
 * repository2 CommentRepository; a non-Comment input throws ClassCastException.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import app.data.repository2.CommentRepository;

import rx.functions.Func1;

public class CommentCacheFunc implements Func1 {

    private final CommentRepositoryImpl repository;

    public CommentCacheFunc(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object data) {
        Comment comment = (Comment) data;
        return ((CommentRepository) repository.commentDb).updateComment(comment);
    }

}
