/*
 * Undo callback for PinCommentRemoveAction, reading the fragment, position and comment through
 * that action. When the bar is dismissed it clears undoBar and commits the removal through
 * handleCommentAction, unless the undo action was tapped. Undo reloads the fragment's comments
 * rather than reinserting the removed pin view.
 */
package app.presentation.listener;

import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import app.ui.handlers.CommentDeleteUndoBar;

public class PinCommentRemoveUndoCallback implements CommentDeleteUndoBar.UndoCallback {

    public final PinCommentRemoveAction action;

    public PinCommentRemoveUndoCallback(PinCommentRemoveAction action) {
        this.action = action;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        action.fragment.undoBar = null;
        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
            PinCommentsFragment.handleCommentAction(action.fragment, action.position, action.comment);
        }
    }

    @Override
    public void onUndo() {
        PinCommentsFragment.refreshComments(action.fragment, action.fragment.projectId, action.fragment.screenId);
    }

}
