/*
 * Turns a confirmed single tap on the pins layout into a new comment pin. When the comments bottom
 * sheet is not collapsed and nothing is being submitted, it places a numbered pin centered on the
 * tap, runs the add animation on the pin's text and shadow, and opens comment input for the pin.
 * Double-tap callbacks return false and do nothing here.
 */
package app.ui.handlers;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalrora.android.R;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentPinView;
import com.zalrora.android.presentation.widget.CommentPinsLayout;

public class PinCommentsTapListener implements GestureDetector.OnDoubleTapListener
{
    public final CommentPinsLayout layout;

    public PinCommentsTapListener(CommentPinsLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean consumed;
        PinCommentsFragment.PinEventListener l = (PinCommentsFragment.PinEventListener) layout.eventListener;
        // A tap while the sheet is collapsed or a comment is submitting is consumed without adding
        // a pin.
        if (!l.fragment.mBottomSheet.isCollapsed() && !l.isSubmitting()) {
            // When hideTutorial returns true, the tap ends here and no pin is added.
            if (l.hideTutorial()) {
                return true;
            }
            // A pending last pin is removed first, so the new pin takes its place instead of
            // adding to it.
            if (layout.isLastPinPending()) {
                layout.removeLastPin();
            }
            // Center the new pin on the tap position
            int x = (int) e.getX() - layout.pinSize.getWidth() / 2;
            int y = (int) e.getY() - layout.pinSize.getHeight() / 2;
            // The pin number is one past getLastCommentNumber(), for example 4 when it returns 3.
            int commentNum = layout.getLastCommentNumber() + 1;
            CommentPinView pin = layout.addPinView(commentNum, null, x, y);

            // anim pin
            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(pin.getContext(), R.animator.pin_comment_add);
            set.setInterpolator(new CommentPinView.AccelerateOvershootInterpolator());
            set.setTarget(pin.mTextCount);
            set.start();

            // anim shadow
            set = (AnimatorSet) AnimatorInflater.loadAnimator(pin.getContext(), R.animator.pin_comment_add);
            set.setInterpolator(new CommentPinView.AccelerateOvershootInterpolator());
            set.setTarget(pin.mShadow);
            set.start();

            // Once a pin has been placed, the method returns false and leaves the tap unconsumed.
            consumed = false;

            l = (PinCommentsFragment.PinEventListener) layout.eventListener;

            // Any undo bar that is showing is dismissed before the comment input opens.
            CommentDeleteUndoBar pauseListener = l.fragment.undoBar;
            if (pauseListener != null) {
                pauseListener.dismiss();
            }
            // The comment input is positioned at the new pin's y coordinate.
            PinCommentsFragment.showCommentInput(l.fragment, (int) pin.getY(), true, true);
        } else {
            return true;
        }

        return consumed;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Double taps are not handled by this listener.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
