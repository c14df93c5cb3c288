/*
 * Single-result subscriber that shows loaded comments in a pin view and then passes the same list
 * to an optional callback; a failed load is only logged.
 */
package app.presentation.listener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;

import java.util.List;

import rx.SingleSubscriber;
import rx.functions.Action1;
import timber.log.Timber;

public class CommentsLoadSubscriber extends SingleSubscriber<List> {

    private final CommentPinView view;
    private final Action1 callback;

    /**
     * The fragment argument is not stored.
     */
    public CommentsLoadSubscriber(final PinCommentsFragment fragment, final CommentPinView view, final Action1 callback) {
        super();

        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onError(final Throwable e) {
        Timber.w(e);
    }

    @Override
    public void onSuccess(final List comments) {
        this.view.setComments(comments);
        // With a null callback only the view is updated.
        if (this.callback != null) {
            this.callback.call(comments);
        }
    }
}
