package app.domain.usecase;

import app.data.repository2.InsertCommentCallable;
import app.data.repository2.CommentRepository;

import com.zalrora.android.domain.model.Comment;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class CommentCreator implements Func1 {

    public final CommentRepositoryImpl owner;

    public CommentCreator(CommentRepositoryImpl commentRepository) {
        owner = commentRepository;
    }

    /**
     * Inserts the comment into the local comment repository when subscribed. The cast throws
     * unless commentDb is the local CommentRepository.
     */
    @Override
    public Object call(Object o) {
        Comment comment = (Comment) o;
        CommentRepository commentRepository = (CommentRepository) owner.commentDb;
        Objects.requireNonNull(commentRepository);
        return Observable.fromCallable(new InsertCommentCallable(commentRepository, comment));
    }
}
