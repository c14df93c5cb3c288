/*
 * Handles the undo bar shown after a comment is removed from the list. Undo puts the comment back
 * at its old position, and any other dismissal sends the delete to the repository. The presenter,
 * the removed comment and its position are captured when the bar is shown.
 */
package app.comments.screen;

import android.view.View;

import app.domain.usecase.CommentRepositoryImpl;
import app.ui.handlers.CommentDeleteUndoBar;

import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import rx.android.schedulers.AndroidSchedulers;

public class CommentDeleteCallback implements CommentDeleteUndoBar.UndoCallback {
    public final ScreenCommentsPresenter presenter;
    public final int position;
    public final Comment comment;

    public CommentDeleteCallback(ScreenCommentsPresenter presenter, int position, Comment comment) {
        this.presenter = presenter;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onUndo() {
        // The list holds at least one item after this insert, so the empty-state view is hidden.
        presenter.adapter.addComment(position, comment);
        if (presenter.mNoCommentsView.getVisibility() != View.GONE) {
            presenter.mNoCommentsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // The presenter's subscription reference is cleared on every dismissal, undo included.
        presenter.subscription = null;
        // Event 1 is a dismissal through the undo action; any other event deletes the comment
        if (event != 1) {
            // The presenter's view must be a CommentRepositoryImpl or the cast throws
            // ClassCastException; the delete result is delivered on the main thread.
            Comment deletedComment = this.comment;
            ((CommentRepositoryImpl) presenter.view).deleteComment(deletedComment)
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new CommentDeleteSubscriber(presenter));
        }
    }
}
