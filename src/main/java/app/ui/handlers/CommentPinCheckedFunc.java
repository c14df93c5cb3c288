/*
 * Maps a comment pin view to its checked state as a Boolean, so a stream of pins can be filtered
 * down to the checked ones.
 */
package app.ui.handlers;

import com.zalrora.android.presentation.widget.CommentPinView;
import com.zalrora.android.presentation.widget.CommentPinsLayout;

import rx.functions.Func1;

public class CommentPinCheckedFunc implements Func1 {
    public CommentPinCheckedFunc(CommentPinsLayout comments) {}

    @Override
    public Object call(Object _cpv0) {
        CommentPinView cpv = (CommentPinView) _cpv0;
        return cpv.isChecked();
    }
}
