/*
 * Handles the result of posting a reply to a comment. Both terminal paths clear
 * fragment.commentSubscription. An error re-enables the input, restores the typed text and shows a
 * toast. Success reopens a closed parent comment in the view, appends the reply when the bottom
 * sheet is collapsed, and re-enables the input.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;

import rx.Observer;
import timber.log.Timber;

public class CommentReplyObserver implements Observer<Comment> {

    public final PinCommentsFragment fragment;
    public final String text;
    public final Comment comment;

    public CommentReplyObserver(PinCommentsFragment fragment, String text, Comment comment) {
        this.fragment = fragment;
        this.text = text;
        this.comment = comment;
    }

    @Override
    public void onCompleted() {
        fragment.commentSubscription = null;
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        fragment.commentSubscription = null;

        // UI updates stop once the fragment is not added or is detached; the subscription field
        // above is cleared regardless.
        if (!fragment.isAdded() || fragment.isDetached()) return;
        fragment.mSendButton.setEnabled(true);
        fragment.mCommentEditText.setEnabled(true);
        fragment.mCommentEditText.setText(text);
        Toast.makeText(fragment.getContext(), R.string.error_failed_to_reply_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Comment reply) {
        if (!fragment.isAdded() || fragment.isDetached()) return;
        // For a closed parent, the comments are reloaded and the options menu is invalidated so
        // its items are rebuilt. Only in the collapsed sheet are the parent's closed time cleared
        // and the resolved state set locally.
        if (comment.isClosed()) {
            PinCommentsFragment.refreshComments(fragment, fragment.projectId, fragment.screenId);
            if (fragment.mBottomSheet.isCollapsed()) {
                comment.setClosedAt(null);
                fragment.mBottomSheet.setResolvedState(true, false);
            }
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
        // In the collapsed sheet the reply is inserted at the adapter's item count, and the list
        // scrolls to that position.
        if (fragment.mBottomSheet.isCollapsed()) {
            CommentsBottomSheet bottomSheet = fragment.mBottomSheet;
            // For example, with 3 items last is 3, so the reply becomes the fourth item.
            int last = ((CommentRecyclerAdapter) bottomSheet.mRecyclerView.getAdapter()).getItemCount();
            ((CommentRecyclerAdapter) bottomSheet.mRecyclerView.getAdapter()).addComment(last, reply);
            bottomSheet.mRecyclerView.smoothScrollToPosition(last);
        }
        fragment.mSendButton.setEnabled(true);
        fragment.mCommentEditText.setEnabled(true);
    }
}
