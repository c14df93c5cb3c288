/*
 * Shows an indefinite snackbar announcing a comment deletion with an undo action, and forwards
 * both the undo click and the final dismissal to one UndoCallback. The returned wrapper keeps the
 * snackbar so the caller can dismiss it later.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.R;

public class CommentDeleteUndoBar {
    public Snackbar snackbar;
    public boolean undone = false;
    public boolean active;

    public CommentDeleteUndoBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static CommentDeleteUndoBar show(View view, CommentDeleteUndoBar.UndoCallback callback) {
        Snackbar snackbar = Snackbar.make(view,
                R.string.message_delete_comments,
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(R.string.message_delete_comments_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing undo calls onUndo first; the snackbar then dismisses itself, and
                // onDismissed follows with the action event.
                callback.onUndo();
            }
        });

        BaseTransientBottomBar.BaseCallback<Snackbar> dismissHandler = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                callback.onDismissed(transientBottomBar, event);
            }
        };
        // Existing handlers are kept.
        snackbar.addCallback(dismissHandler);

        snackbar.show();
        return new CommentDeleteUndoBar(snackbar);
    }

    /**
     * Dismissing this way reaches onDismissed with the manual dismiss event rather than the action
     * event.
     */
    public void dismiss() {
        snackbar.dismiss();
    }

    public interface UndoCallback {
        void onUndo();

        void onDismissed(Snackbar transientBottomBar, int event);
    }
}
