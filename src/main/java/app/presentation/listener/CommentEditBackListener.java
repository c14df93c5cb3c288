/*
 * Back-key listener for the comment edit text that keeps the comments fragment;
 * PinCommentsScreenObserver installs it once a screen arrives.
 */
package app.presentation.listener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentEditText;

public class CommentEditBackListener implements CommentEditText.OnBackKeyPressedListener {

    public final PinCommentsFragment fragment;

    public CommentEditBackListener(final PinCommentsFragment fragment) {
        this.fragment = fragment;
    }
}
