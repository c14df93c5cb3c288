/*
 * Handles the undo bar shown after a comment is deleted from PinCommentsFragment. The delete is
 * only carried out, through handleCommentAction, when the bar goes away without its action being
 * pressed. Pressing undo puts the comment back into the bottom sheet's list at its old position,
 * but only when that collapsed sheet is related to the comment.
 */
package app.presentation.listener;

import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;

import app.ui.handlers.CommentDeleteUndoBar;

public class PinCommentDeleteUndoCallback implements CommentDeleteUndoBar.UndoCallback {

    public final Comment comment;
    public final PinCommentsFragment fragment;
    public final int position;

    public PinCommentDeleteUndoCallback(PinCommentsFragment fragment, Comment comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        fragment.undoBar = null;
        // DISMISS_EVENT_ACTION means the undo action was tapped, so the delete is skipped. Any
        // other dismiss event, such as a timeout, swipe or manual dismiss, commits it.
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            PinCommentsFragment.handleCommentAction(fragment, position, comment);
        }
    }

    @Override
    public void onUndo() {
        if (fragment.mBottomSheet.isCollapsed()
                && fragment.mBottomSheet.isRelatedTo(comment)) {
            CommentsBottomSheet bottomSheet = fragment.mBottomSheet;
            ((CommentRecyclerAdapter) bottomSheet.mRecyclerView.getAdapter()).addComment(position, comment);
            bottomSheet.mRecyclerView.scrollToPosition(position);
        }
    }

}
