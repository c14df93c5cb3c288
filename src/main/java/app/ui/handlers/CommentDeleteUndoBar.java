package app.ui.handlers;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.R;

import java.util.ArrayList;

/**
 * Delete-undo bar that passes the undo tap and the dismissal event on to one callback.
 */
public class CommentDeleteUndoBar {
    public Snackbar snackbar;
    public boolean undone = false;

    public CommentDeleteUndoBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * The bar has indefinite duration, so it stays until undone or dismissed. The dismissal
     * callback decides whether deletion happens.
     */
    public static CommentDeleteUndoBar show(View view, CommentDeleteUndoBar.UndoCallback callback) {
        Snackbar snackbar = Snackbar.j(view,
                R.string.message_delete_comments,
                Snackbar.LENGTH_INDEFINITE);

        snackbar.k(R.string.message_delete_comments_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onUndo();
            }
        });

        BaseTransientBottomBar.f_2 dismissHandler = new BaseTransientBottomBar.f_2() {
            @Override
            public void a(Object transientBottomBar, int event) {
                callback.onDismissed((Snackbar) transientBottomBar, event);
            }
        };
        // The handler list starts out null and is created on first use. Existing handlers are
        // kept.
        if (snackbar.l == null) {
            snackbar.l = new ArrayList<>();
        }
        snackbar.l.add(dismissHandler);

        snackbar.l();
        return new CommentDeleteUndoBar(snackbar);
    }

    public void dismiss() {
        snackbar.b(3);
    }

    public interface UndoCallback {
        void onUndo();

        void onDismissed(Snackbar transientBottomBar, int event);
    }
}
