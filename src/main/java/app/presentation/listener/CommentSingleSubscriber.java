package app.presentation.listener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.SingleSubscriber;

/**
 * Success is ignored and the fragment argument is not stored; an error is only passed to
 * t.a.a_2.d.n.
 */
public class CommentSingleSubscriber extends SingleSubscriber<Comment> {

    public CommentSingleSubscriber(PinCommentsFragment fragment) { }

    @Override
    public void onSuccess(Comment comment) { }

    @Override
    public void onError(Throwable e) { t.a.a_2.d.n(e); }

}
