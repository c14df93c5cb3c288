package app.presentation.listener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;

import app.ui.handlers.CommentDeleteUndoBar;

import rx.functions.Action1;

/**
 * Removes a pin at once and defers the real change until the undo bar is dismissed without undo.
 */
public class PinCommentRemoveAction implements Action1<CommentPinView> {

    public final Comment comment;
    public final PinCommentsFragment fragment;
    public final int position;

    public PinCommentRemoveAction(PinCommentsFragment fragment, int position, Comment comment) {
        this.fragment = fragment;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void call(CommentPinView view) {
        // Collapse the bottom sheet and present a Snackbar to undo the action.
        fragment.mBottomSheet.collapse();
        // Only the view is removed here; the comment itself is handled later in
        // PinCommentRemoveUndoCallback.
        fragment.mCommentPinsLayout.removeView(view);
        // undoBar holds the undo bar until onDismissed clears it.
        fragment.undoBar = CommentDeleteUndoBar.show(fragment.getView(), new PinCommentRemoveUndoCallback(this));
    }

}
