/*
 * Handles the result of posting a new comment from PinCommentsFragment. Both terminal paths clear
 * fragment.commentSubscription. On error, the send button and edit text are re-enabled, the typed
 * text is restored and a toast is shown. On success, the pin shows its number, that number becomes
 * the layout's last comment number, the new comment becomes the pin's only comment, and the input
 * is hidden.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class AddCommentObserver implements Observer<Comment> {

    public final PinCommentsFragment fragment;
    public final String text;
    public final CommentPinView pinView;

    public AddCommentObserver(PinCommentsFragment fragment, String text, CommentPinView pinView) {
        this.fragment = fragment;
        this.text = text;
        this.pinView = pinView;
    }

    @Override
    public void onCompleted() {
        fragment.commentSubscription = null;
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        fragment.commentSubscription = null;

        // UI work is skipped once the fragment is not added or is detached, but the subscription
        // field above is still cleared.
        if (!fragment.isAdded() || fragment.isDetached()) return;
        fragment.mSendButton.setEnabled(true);
        fragment.mCommentEditText.setEnabled(true);
        // Puts back the text captured at construction so it can be sent again.
        fragment.mCommentEditText.setText(text);
        Toast.makeText(fragment.getActivity(), R.string.error_failed_to_add_new_comment, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Comment comment) {
        if (!fragment.isAdded() || fragment.isDetached()) return;
        pinView.showNumber();
        fragment.mCommentPinsLayout.setLastCommentNumber(pinView.getNumber());

        List<Comment> comments = new ArrayList<>(1);
        comments.add(comment);
        pinView.setComments(comments);

        fragment.mSendButton.setEnabled(true);
        fragment.mCommentEditText.setEnabled(true);
        fragment.hideCommentInput(false, true);
    }
}
