/*
 * Reacts to a loaded comment list for one pin. A non-empty list triggers fetchRootComment for that
 * pin with no follow-up action, and an error is logged and shown as a toast.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class CommentListObserver implements Observer<List<Comment>> {

    public final PinCommentsFragment fragment;
    public final CommentPinView pinView;

    public CommentListObserver(PinCommentsFragment fragment, CommentPinView pinView) {
        this.fragment = fragment;
        this.pinView = pinView;
    }

    @Override
    public void onCompleted() { }

    /**
     * An error is logged and a long toast is shown, using the fragment's context.
     */
    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(fragment.getContext(), R.string.error_failed_to_read_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(List<Comment> comments) {
        // A null or empty list does nothing, so no root comment is fetched for a pin without
        // comments.
        if (comments != null && !comments.isEmpty()) {
            PinCommentsFragment.fetchRootComment(fragment, pinView, null);
        }
    }
}
