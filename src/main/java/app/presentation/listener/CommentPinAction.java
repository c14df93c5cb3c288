/*
 * For a given pin view, fetches its root comment and then clicks the pin through PinClickAction.
 */
package app.presentation.listener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;

import rx.functions.Action1;

public class CommentPinAction implements Action1<CommentPinView> {

    public final PinCommentsFragment fragment;

    public CommentPinAction(PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(CommentPinView pinView) {
        // A null pin is ignored, so no fetch starts and no click follows.
        if (pinView != null) {
            PinCommentsFragment.fetchRootComment(fragment, pinView, new PinClickAction(this, pinView));
        }
    }
}
