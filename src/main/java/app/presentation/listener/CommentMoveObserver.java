/*
 * Handles the result of moving a comment. Success and failure both reload the fragment's comments
 * for its projectId and screenId.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.Observer;
import timber.log.Timber;

public class CommentMoveObserver implements Observer<Comment> {

    public final PinCommentsFragment fragment;

    public CommentMoveObserver(PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        // The failure toast uses the fragment's context field rather than getContext().
        Toast.makeText(fragment.context, R.string.error_failed_to_move_comment, Toast.LENGTH_SHORT).show();
        // Reloading after a failure too keeps the shown pins matching whatever refreshComments
        // loads.
        PinCommentsFragment.refreshComments(fragment, fragment.projectId, fragment.screenId);
    }

    @Override
    public void onNext(Comment comment) {
        PinCommentsFragment.refreshComments(fragment, fragment.projectId, fragment.screenId);
    }
}
