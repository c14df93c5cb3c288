/*
 * A single comment pin drawn over a screen image. It holds one thread of comments whose first
 * entry is the root, a display number, and a checked state that drives a selection animation and
 * dimming. Its child views are bound by ButterKnife in onFinishInflate, so they are null until
 * inflation finishes. Taps and long presses go through the PinClickHandler set by
 * CommentPinsLayout: a tap selects the pin, opens the bottom sheet with its comments and marks
 * them read, while a long press starts a drag through the layout's ViewDragHelper.
 */
package com.zalrora.android.presentation.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.domain.usecase.CommentRepositoryImpl;
import app.presentation.listener.CommentListObserver;
import app.ui.handlers.CommentDeleteUndoBar;
import app.ui.handlers.PinAnimationListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;


import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CommentPinView extends RelativeLayout implements View.OnClickListener, Checkable {
    @BindView(R.id.comment_pin_shadow) public ImageView mShadow;
    @BindView(R.id.comment_pin_selected) public ImageView mSelectedBackground;
    @BindView(R.id.comment_pin_text_view) public TextView mTextCount;

    /**
     * Must be a CommentPinsLayout.PinClickHandler, because both click paths cast it to that type.
     */
    public OnPinClickListener clickListener;
    public List<Comment> comments;
    /**
     * -1 means no number has been assigned, and showNumber does nothing until setNumber gives a
     * real value.
     */
    public int number = -1;
    /**
     * Stays false while the pin is pending. CommentPinsLayout treats a last pin with this false as
     * not yet placed, and setNumber resets it to false.
     */
    public boolean numberShown;

    /**
     * The running selection animation, or null when none is running. cancelAnimation clears it.
     */
    public AnimatorSet animator;
    public boolean checked = false;

    public CommentPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        // Binding to this view fills mShadow, mSelectedBackground and mTextCount from the inflated
        // children, and every method below depends on them.
        ButterKnife.bind(this, this);
        this.setOnClickListener(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stays false when no drag starts, so the long press is left unconsumed.
                boolean beginDrag = false;
                if (clickListener != null) {
                    List<Comment> pinComments = comments;
                    CommentPinsLayout.PinClickHandler handler = (CommentPinsLayout.PinClickHandler) clickListener;
                    // A drag starts only when no pin is pending, the bottom sheet is not fully
                    // expanded, no comment is being edited, and this pin has comments.
                    if (!handler.layout.isLastPinPending()
                            && !(((PinCommentsFragment.PinEventListener) handler.layout.eventListener).fragment.mBottomSheet.behavior != null
                            && ((PinCommentsFragment.PinEventListener) handler.layout.eventListener).fragment.mBottomSheet.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                            && !((PinCommentsFragment.PinEventListener) handler.layout.eventListener).isEditing()
                            && pinComments != null) {
                        // Gives this pin to the drag helper as the captured view with pointer id
                        // 0, so the following moves drag it.
                        handler.layout.dragHelper.captureChildView(handler.pin, 0);
                        beginDrag = true;
                    } else {
                        // abort any drag or settling that is still running
                        handler.layout.dragHelper.abort();
                    }
                }

                return beginDrag;
            }
        });
    }

    @Override public void onDetachedFromWindow() {
        // Stops the selection animator before detach, so it no longer runs against a view that is
        // leaving the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    // -------------------------------------------
    // Pin Count
    // -------------------------------------------

    public int getNumber() {
        return number;
    }

    public void showNumber() {
        // No number has been assigned yet, so the pin stays pending.
        if (number == -1) {
            return;
        }
        numberShown = true;

        mTextCount.setText(String.valueOf(number));
        // Applies the dimming for a closed thread now that the pin is shown.
        updateAlpha();
        // Drops any selection highlight. populatePins calls setChecked after showNumber, so a
        // re-selected pin still animates.
        cancelAnimation();
    }

    // -------------------------------------------
    // Animation
    // -------------------------------------------

    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }

        // Cleared even when no animator existed, so animateSelection always inflates a fresh set.
        animator = null;
        mSelectedBackground.setVisibility(GONE);
        mShadow.setVisibility(VISIBLE);
    }

    /**
     * A checked pin shows the highlight background running the selecting animation and hides its
     * shadow. An unchecked pin falls back to cancelAnimation.
     */
    public final void animateSelection() {
        if (checked) {
            if (animator != null) {
                // Cancels an earlier run so it does not keep animating the highlight alongside the
                // new one.
                animator.cancel();
            }
            mSelectedBackground.setVisibility(VISIBLE);
            animator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.pin_comemnt_selecting);
            animator.setTarget(mSelectedBackground);
            animator.addListener(new PinAnimationListener(this));
            animator.start();
            // INVISIBLE rather than GONE, so the shadow keeps its space in the RelativeLayout
            // while the highlight animates.
            mShadow.setVisibility(INVISIBLE);
        } else {
            cancelAnimation();
        }
    }

    public final void updateAlpha() {
        Comment root = getRoot();
        // Without comments there is no root, so the alpha is left as it was.
        if (root == null) {
            return;
        }

        final float alpha;
        // A closed thread is drawn at half opacity unless its pin is checked. For example, closed
        // and unchecked gives 0.5 on both the count text and the shadow, while closed and checked
        // gives 1.0.
        if (root.isClosed() && !isChecked()) {
            alpha = 0.5f;
            mTextCount.setAlpha(alpha);
            mShadow.setAlpha(alpha);
        } else {
            alpha = 1.0f;
            mTextCount.setAlpha(alpha);
            mShadow.setAlpha(alpha);
        }
    }

    /**
     * Feeds the input through an accelerate curve with factor 1.20471 and then an overshoot curve
     * with tension 2.6. The motion starts slowly, springs past its end value, and settles back.
     */
    public static class AccelerateOvershootInterpolator implements Interpolator {
        public AccelerateInterpolator accelerate = new AccelerateInterpolator(1.20471f);
        public OvershootInterpolator overshoot = new OvershootInterpolator(2.6f);

        @Override public float getInterpolation(float input) {
            return overshoot.getInterpolation(accelerate.getInterpolation(input));
        }
    }

    // -------------------------------------------
    // Checked
    // -------------------------------------------

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Both setChecked and toggle refresh the animation and the alpha, because the checked
        // state changes both.
        this.checked = checked;
        animateSelection();
        updateAlpha();
    }

    @Override
    public void toggle() {
        checked = !checked;
        animateSelection();
        updateAlpha();
    }

    // -------------------------------------------
    // Listener
    // -------------------------------------------

    @Override
    public void onClick(View view) {
        // Without a click listener, a tap does nothing.
        if (clickListener != null) {
            List<Comment> pinComments = comments;
            CommentPinsLayout.PinClickHandler handler = (CommentPinsLayout.PinClickHandler) clickListener;
            // Ignores the tap while a pin is pending, a comment is being edited or submitted, or
            // this pin has no comments.
            if (!handler.layout.isLastPinPending()
                    && !((PinCommentsFragment.PinEventListener) handler.layout.eventListener).isEditing()
                    && pinComments != null
                    && !((PinCommentsFragment.PinEventListener) handler.layout.eventListener).isSubmitting()) {
                // Cancels any drag tracking before selecting, so the tap does not leave the helper
                // mid-gesture.
                handler.layout.dragHelper.cancel();
                // Passes every pin in the layout to CommentPinCheckAction together with this pin.
                CommentPinsLayout.selectPin(handler.layout, handler.pin);
                PinCommentsFragment.PinEventListener eventListener =
                        (PinCommentsFragment.PinEventListener) handler.layout.eventListener;
                CommentPinView pin = handler.pin;
                CommentDeleteUndoBar undoBar = eventListener.fragment.undoBar;
                // The fragment's undo bar, if present, is dismissed before the new thread is
                // shown.
                if (undoBar != null) {
                    undoBar.dismiss();
                }
                PinCommentsFragment fragment = eventListener.fragment;
                fragment.mBottomSheet.setComments(pin.getComments());
                CommentsBottomSheet bottomSheet = fragment.mBottomSheet;
                // Without a behavior, the sheet's visibility and state are left alone. Otherwise
                // the sheet is made visible and collapsed, showing this pin's thread.
                if (bottomSheet.behavior != null) {
                    if (bottomSheet.getVisibility() != VISIBLE) {
                        bottomSheet.setVisibility(VISIBLE);
                    }
                    bottomSheet.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                fragment.hideKeyboard(false);
                fragment.mPlayFloatingActionButton.setVisibility(INVISIBLE);
                List<Comment> pinList = pin.getComments();
                // Marks the thread read only when it has comments. CommentListObserver gets the
                // result on the main thread, together with this pin.
                if (pinList != null && !pinList.isEmpty()) {
                    ((CommentRepositoryImpl) fragment.presenter).markAsRead(pinList)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommentListObserver(fragment, pin));
                }
                // Positions the comment input at the pin's current vertical offset, truncated to
                // whole pixels.
                PinCommentsFragment.showCommentInput(eventListener.fragment, (int) pin.getY(), false, false);
            }
        }
    }

    public void setClickListener(OnPinClickListener listener) {
        clickListener = listener;
    }

    // -------------------------------------------
    // Comments
    // -------------------------------------------

    public Comment getRoot() {
        // The first comment in the list is the root, and a null or empty list gives null.
        Comment root = null;
        if (comments != null && !comments.isEmpty()) {
            root = comments.get(0);
        }

        return root;
    }

    public void setComments(List<Comment> list) {
        comments = list;
        // A null list clears the comments but keeps the previous badge background.
        if (null != list) {
            // Any unread comment in the thread switches the badge to the unread drawable.
            boolean unread = Comment.findUnreadComment(list);
            if (unread) {
                mTextCount.setBackgroundResource(R.drawable.ic_comment_pin_unread);
            } else {
                mTextCount.setBackgroundResource(R.drawable.ic_comment_pin);
            }
        }
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setNumber(int number) {
        // A new number stays hidden until showNumber runs, so the pin counts as pending again.
        this.number = number;
        numberShown = false;
    }

    public interface OnPinClickListener {

    }
}
