/*
 * Sends the typed comment through the fragment when the keyboard's send action fires, and reports
 * the event as handled only when a comment was sent.
 */
package app.presentation.listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

public class CommentEditorActionListener implements TextView.OnEditorActionListener {

    private final PinCommentsFragment fragment;

    public CommentEditorActionListener(final PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean result = false;

        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Send only without a key event or on key down.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                this.fragment.sendComment();
                result = true;
            }
        }

        // A key-up send event, or any other action, returns false so the editor's default handling
        // still runs.
        return result;
    }
}
