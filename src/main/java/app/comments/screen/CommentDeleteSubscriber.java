/*
 * Receives the outcome of a comment delete started from the undo bar; a failure is logged as a
 * warning and does not put the comment back in the list.
 */
package app.comments.screen;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import rx.SingleSubscriber;
import timber.log.Timber;

public class CommentDeleteSubscriber extends SingleSubscriber {
    public CommentDeleteSubscriber(ScreenCommentsPresenter presenter) {

    }

    @Override
    public void onSuccess(Object value) {
        Comment deletedComment = (Comment) value;
    }

    @Override
    public void onError(Throwable error) {
        Timber.w(error);
    }
}
