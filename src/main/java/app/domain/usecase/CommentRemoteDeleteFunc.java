/*
 * Each comment this function receives is cast to Comment and passed to the remote
 * CommentRepository held by the given CommentRepositoryImpl.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Comment;

import app.data.remote.screen.CommentRepository;

import rx.functions.Func1;

public class CommentRemoteDeleteFunc implements Func1 {

    private final CommentRepositoryImpl repository;

    public CommentRemoteDeleteFunc(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Sends a delete for the comment through commentRemote and returns its result.
     */
    @Override
    public Object call(Object model) {
        Comment comment = (Comment) model;
        // The cast throws ClassCastException unless repository.commentRemote is the remote
        // CommentRepository.
        return ((CommentRepository) repository.commentRemote).deleteComment(comment);
    }

}
