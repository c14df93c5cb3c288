/*
 * Receives a list of comments and, on success, reloads PinCommentsFragment's comments for its
 * projectId and screenId; the list itself is not read. Errors are only logged.
 */
package app.presentation.listener;

import app.logging.AppLogger;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import java.util.List;

import rx.SingleSubscriber;

public class PinCommentsLoadSubscriber extends SingleSubscriber<List<Comment>> {

    public final PinCommentsFragment fragment;

    public PinCommentsLoadSubscriber(PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.DEFAULT.logThrowable(e);
    }

    @Override
    public void onSuccess(List<Comment> comments) {
        // A detached fragment is skipped, so a late result does not refresh it.
        if (!fragment.isDetached()) {
            PinCommentsFragment.refreshComments(fragment, fragment.projectId, fragment.screenId);
        }
    }

}
