package app.presentation.listener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.SingleSubscriber;
import timber.log.Timber;

/**
 * Success is ignored and the fragment argument is not stored; an error is only passed to
 * Timber.w.
 */
public class CommentSingleSubscriber extends SingleSubscriber<Comment> {

    public CommentSingleSubscriber(PinCommentsFragment fragment) { }

    @Override
    public void onSuccess(Comment comment) { }

    @Override
    public void onError(Throwable e) { Timber.w(e); }

}
