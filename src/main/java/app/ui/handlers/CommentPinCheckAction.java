/*
 * Applied to each comment pin view in turn, it checks the pin that equals the stored pin and
 * unchecks every other one.
 */
package app.ui.handlers;

import com.zalrora.android.presentation.widget.CommentPinView;
import com.zalrora.android.presentation.widget.CommentPinsLayout;

import rx.functions.Action1;

public class CommentPinCheckAction implements Action1
{
    public final CommentPinView pin;

    public CommentPinCheckAction(CommentPinsLayout comments, CommentPinView pin) {
        this.pin = pin;
    }

    @Override
    public void call(Object _view) {
        CommentPinView cpv = (CommentPinView) _view;
        // Comparison uses equals, so the pin passed to the constructor decides which view stays
        // checked.
        cpv.setChecked(cpv.equals(pin));
    }
}
