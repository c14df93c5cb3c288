/*
 * Sends the typed comment when the keyboard's send action fires, and reports the action as
 * handled.
 */
package app.comments.screen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

public class CommentEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final ScreenCommentsPresenter presenter;

    public CommentEditorActionListener(ScreenCommentsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // When a key event comes with the action, only its ACTION_DOWN sends, so a press and
            // its release do not send twice; a null event, as the soft keyboard gives, sends
            // directly.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            presenter.sendComment();
            handled = true;
        }
        return handled;
    }
}
