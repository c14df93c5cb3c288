/*
 * Clicks the pin view once comments arrive, ignoring the list's contents. The CommentPinAction
 * passed in is not kept.
 */
package app.presentation.listener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.widget.CommentPinView;

import java.util.List;

import rx.functions.Action1;

public class PinClickAction implements Action1<List<Comment>> {

    public final CommentPinView pinView;

    public PinClickAction(CommentPinAction action, CommentPinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void call(List<Comment> comments) {
        // Runs for any list, including an empty one.
        pinView.performClick();
    }
}
