/*
 * Hosts the comment pins over a screen image, places them from stored positions, and lets them be
 * tapped, double-tapped and dragged. setEventListener must run before any touch or populatePins
 * call, because it sets pinSize and creates the ViewDragHelper that both touch hooks use. The
 * listener is cast to PinCommentsFragment.PinEventListener to reach the fragment. populatePins
 * rebuilds all pins from comment groups and keeps the previous selection. PinDragCallback clamps
 * and scales a dragged pin, scrolls the fragment's scroll view near its edges, and on release
 * saves the new position through the repository.
 */
package com.zalrora.android.presentation.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import app.data.remote.screen.CommentRepository;
import app.domain.usecase.CommentRepositoryImpl;
import app.domain.usecase.CommentDbUpdateFunc;
import app.presentation.listener.CommentMoveObserver;
import app.ui.handlers.CommentPinCheckAction;
import app.ui.handlers.CommentPinCheckedFunc;
import app.ui.handlers.PinCommentsTapListener;
import app.ui.handlers.PinGestureListener;

import com.google.android.gms.common.images.Size;
import com.trello.rxlifecycle.android.FragmentEvent;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import androidx.customview.widget.ViewDragHelper;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class CommentPinsLayout extends RelativeLayout {
    // -------------------------------------------
    // Properties
    // -------------------------------------------
    public PinEventListener eventListener;
    /**
     * Set by populatePins to the total number of comment groups, including groups skipped as
     * deleted or hidden closed ones.
     */
    public int lastCommentNumber = 0;
    /**
     * Pixel margin added around the image on every side so pins near the edges still fit.
     */
    public int margin;
    /**
     * Square pin size taken from the fragment's pin bitmap size, and null until setEventListener
     * runs.
     */
    public Size pinSize;

    public GestureDetector gestureDetector;
    /**
     * Created in setEventListener rather than in the constructor, because its callback needs the
     * listener and pin size.
     */
    public ViewDragHelper dragHelper;

    // -------------------------------------------
    // Methods
    // -------------------------------------------
    public CommentPinsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Timber.d("init");
        margin = getResources().getDimensionPixelSize(R.dimen.comment_pins_layout_margin);

        // Gestures go to PinGestureListener and double taps to PinCommentsTapListener. Both
        // receive events only through onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new PinGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new PinCommentsTapListener(this));
    }

    public static void selectPin(CommentPinsLayout layout, CommentPinView pin) {
        // Runs synchronously over the current children, passing each pin to CommentPinCheckAction
        // along with the pin to select.
        layout.getCommentViews().subscribe(new CommentPinCheckAction(layout, pin));
    }

    public boolean isLastPinPending() {
        // With no children, there is no pin that could be pending.
        if (getChildCount() == 0) {
            return false;
        }

        boolean pending = false;
        final CommentPinView pin = getLastCommentView();
        // The last child counts as pending only when it is a pin whose number is not shown yet.
        if (null != pin && !pin.numberShown) {
            pending = true;
        }

        return pending;
    }

    // -----------------------------------------
    // Pin Rx
    // -----------------------------------------

    /**
     * Finds the pin whose root comment is the given comment
     * or the comment it replies to.
     *
     * @return Single pin view
     */
    public Single<CommentPinView> findPinFor(Comment comment) {
        final String rootId;
        // A root comment identifies its own pin, and a reply finds its pin through its reply-from
        // id.
        if (comment.isPinParent()) {
            rootId = comment.getId();
        } else {
            rootId = comment.getReplyFromId();
        }

        return getCommentViews()
                .filter(new Func1<CommentPinView, Boolean>() {
                    @Override
                    public Boolean call(CommentPinView pin) {
                        boolean found = false;
                        List<Comment> list = pin.getComments();
                        // Pins without comments never match.
                        if (list != null && !list.isEmpty()) {
                            Comment root = list.get(0);
                            found = root.getId().equals(rootId);
                        }
                        return found;
                    }
                }).toSingle();
    }

    /**
     * Get a sequence of all pin views
     */
    private Observable<CommentPinView> getCommentViews() {
        // The child count is read when this method is called, and each child is read when the
        // sequence is subscribed. Views that are not pins are dropped.
        return Observable.range(0, getChildCount())
                .map(new Func1<Integer, View>() {
                    @Override
                    public View call(Integer index) {
                        return getChildAt(index);
                    }
                })
                .filter(new Func1<View, Boolean>() {
                    @Override
                    public Boolean call(View v) {
                        return (v instanceof CommentPinView);
                    }
                })
                .map(new Func1<View, CommentPinView>() {
                    @Override
                    public CommentPinView call(View v) {
                        return (CommentPinView) v;
                    }
                });
    }

    /**
     * Rebuilds the pin views from the given comment groups,
     * keeping the checked pin checked.
     *
     * @param comments Collection of topic comments.
     */
    public void populatePins(List<List<Comment>> comments) {
        // remember the checked pin so it stays checked after the pins are rebuilt
        final CommentPinView selected = (CommentPinView) getCommentViews().filter(new CommentPinCheckedFunc(this))
                .toBlocking().firstOrDefault(null);

        // From here the old pin views are gone, and only the saved selected view is left to
        // compare against.
        removeAllViews();

        // stored pin positions are scaled to the image width
        float ratio = ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenImageView.getWidth() / 320.0F;

        // Pins are numbered i + 1 by their position in the input, so skipped groups leave gaps in
        // the numbering.
        for (int i = 0; i < comments.size(); ++i) {
            List<Comment> pin = comments.get(i);
            // Each group must be non-empty, because its first comment is the root that holds the
            // position and state.
            Comment rootComment = pin.get(0);

            // Deleted threads are never shown, and closed threads are shown only when the
            // fragment's resolve switch is checked.
            if (rootComment.isDeleted() ||
                    (rootComment.isClosed() && !((PinCommentsFragment.PinEventListener)eventListener).fragment.showResolveSwitch.isChecked())) {
                continue;
            }

            // Centers the pin on the scaled point and shifts it by the margin. For example, image
            // width 640 gives ratio 2, so styleLeft 100 with a 40-pixel pin and an 8-pixel margin
            // gives 100*2 - 20 + 8 = 188.
            float left = ((rootComment.getStyleLeft()*ratio) - (pinSize.getWidth() / 2.0F))+margin;
            float top = ((rootComment.getStyleTop()*ratio) - (pinSize.getHeight() / 2.0F))+margin;
            CommentPinView pinView = addPinView(i + 1, pin, left, top);
            // Rebuilt pins show their number at once, so none of them is pending.
            pinView.showNumber();

            // The selection is matched by root comment id, because the old view was removed and a
            // new one created.
            if (selected != null) {
                // compare root comment ids
                boolean equals = false;
                Comment pinCmt = pinView.getRoot();
                Comment sltCmt = selected.getRoot();
                if (pinCmt != null && sltCmt != null) {
                    equals = pinCmt.getId().equals(sltCmt.getId());
                }

                if (equals) {
                    pinView.setChecked(true);
                }
            }
        }

        // Counts every group, whether shown or skipped.
        setLastCommentNumber(comments.size());
    }

    /**
     * Create a new pin view, with required properties.
     *
     * @param number Unique + ordinal (1..n)
     * @param pins   All comments within a pin set
     * @param x      Relative to image, original rescaled
     * @param y      Relative to image, original rescaled
     */
    public final CommentPinView addPinView(int number, List<Comment> pins, float x, float y) {
        // Inflated with attachToRoot false so the pin can be set up before addView. It becomes the
        // last child, which is what getLastCommentView and isLastPinPending inspect.
        CommentPinView pinView = (CommentPinView) LayoutInflater.from(getContext()).inflate(R.layout.view_comment_pin, this, false);
        pinView.setX(x);
        pinView.setY(y);
        pinView.setClickListener(new PinClickHandler(this, pinView));
        pinView.setComments(pins);
        // setNumber leaves the number hidden, and callers that want it shown call showNumber, as
        // populatePins does.
        pinView.setNumber(number);
        addView(pinView);
        return pinView;
    }

    public CommentPinView getLastCommentView() {
        // With no children, index is -1 and getChildAt returns null, so the result is null. A last
        // child that is not a pin also gives null.
        int index = getChildCount() - 1;
        CommentPinView pin = null;
        if (index < getChildCount()) {
            View pinView = getChildAt(index);
            if (pinView instanceof CommentPinView) {
                pin = (CommentPinView) pinView;
            }
        }

        return pin;
    }

    /**
     * Remove last pin with animation that mimics "new pin added".
     */
    public void removeLastPin() {
        final CommentPinView lastPin = getLastCommentView();
        // Only a pending pin is removed, and a numbered pin is left in place.
        if (lastPin != null && !lastPin.numberShown) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal waits until the text animation ends, so the pin disappears only
                    // after it has played.
                    removeView(lastPin);
                }
            };

            // The remove set runs on the count text with linear timing and removes the pin when it
            // ends. At the same time the add set runs on the shadow with the accelerate-overshoot
            // curve.
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(lastPin.getContext(), R.animator.pin_comment_remove);
            animator.addListener(listener);
            animator.setInterpolator(new LinearInterpolator());
            animator.setTarget(lastPin.mTextCount);
            animator.start();

            // The local is reused for the second set, and the first keeps running because it has
            // already started.
            animator = (AnimatorSet) AnimatorInflater.loadAnimator(lastPin.getContext(), R.animator.pin_comment_add);
            animator.setInterpolator(new CommentPinView.AccelerateOvershootInterpolator());
            animator.setTarget(lastPin.mShadow);
            animator.start();
        }
    }

    public void uncheckAll() {
        // Runs synchronously over the current pins. Each setChecked(false) also cancels that pin's
        // animation and restores its alpha.
        getCommentViews().subscribe(new Action1<CommentPinView>() {
            @Override
            public void call(CommentPinView pinView) {
                pinView.setChecked(false);
            }
        });
    }

    /**
     * Uses dragHelper, so setEventListener must have run before the first touch arrives.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // this is the magical method that takes control of touch events if it wants to
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // allow helper to react to it
        dragHelper.processTouchEvent(e);
        // Gestures are detected on every event, including events that are part of a drag.
        gestureDetector.onTouchEvent(e);
        // Consuming every event keeps the following move and up events coming to this layout.
        return true;
    }

    public int getLastCommentNumber() {
        return lastCommentNumber;
    }

    public void setEventListener(PinEventListener eventListener) {
        this.eventListener = eventListener;
        // Pins are square, and both sides use the fragment's pin bitmap size.
        pinSize = new Size(((PinCommentsFragment.PinEventListener) eventListener).fragment.mPinBitmapSize,((PinCommentsFragment.PinEventListener) eventListener).fragment.mPinBitmapSize);

        // Calling this again replaces the drag helper and its callback. Sensitivity 1 keeps the
        // helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new PinDragCallback(eventListener, this, pinSize, margin));
    }

    public void setLastCommentNumber(int lastCommentNumber) {
        this.lastCommentNumber = lastCommentNumber;
    }

    /**
     * Layout size matches original image,
     * but we add a small margin for pin views.
     */
    public void setLayoutParams(Size size) {
        // For example, a 320x480 size with margin 8 gives a 336x496 layout, centered horizontally
        // in its parent.
        int marginX2 = margin * 2;
        LayoutParams params = new LayoutParams(size.getWidth()+marginX2,size.getHeight()+marginX2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        super.setLayoutParams(params);
    }

    public interface PinEventListener {
        boolean hideTutorial();

        boolean isSubmitting();
    }


    /**
     * Click listener of a pin, holding the layout and the pin it belongs to.
     */
    public static class PinClickHandler implements CommentPinView.OnPinClickListener {
        public final CommentPinsLayout layout;
        public final CommentPinView pin;

        PinClickHandler(CommentPinsLayout layout, CommentPinView pin) {
            this.layout = layout;
            this.pin = pin;
        }
    }

    /**
     * Carefully crafted constraints for pin.
     * Scaling effect and appropriate clamping.
     */
    public static class PinDragCallback extends ViewDragHelper.Callback {

        public final View parent;
        public final PinEventListener listener;
        public int halfWidth;
        public int halfHeight;
        public int margin;
        public float startX, startY;

        public PinDragCallback(PinEventListener listener, View parent, Size pinSize, int margin) {
            this.listener = listener;
            this.parent = parent;
            // Half sizes are truncated, so a 45-pixel pin gives 22.
            halfHeight = (int) (pinSize.getHeight() / 2f);
            halfWidth = (int) (pinSize.getWidth() / 2f);
            this.margin = margin;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The bounds are offsets from startX, the pin's X at capture, so they move with where
            // the drag began. For example, parent width 336, child width 40, startX 100, halfWidth
            // 20 and margin 8 give left between -112 and 208.
            int minAllowedLeft = -(int) startX - halfWidth + margin;
            int maxAllowedRight = (int) (parent.getWidth() - margin - child.getWidth() - startX + halfWidth);
            return Math.max(Math.min(left, maxAllowedRight), minAllowedLeft);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Same bounds as the horizontal clamp, using startY, halfHeight and the parent height.
            int minAllowedTop = -(int) startY - halfHeight + margin;
            int maxAllowedBottom = (int) (parent.getHeight() - margin - child.getHeight() - startY + halfHeight);
            return Math.max(Math.min(top, maxAllowedBottom), minAllowedTop);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Timber.v("tryCaptureView");
            // Any pin can be captured, and other children are ignored.
            return child instanceof CommentPinView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            Timber.v("onViewCaptured");
            // The capture position has to be recorded here, because both clamp methods subtract
            // it.
            startY = capturedChild.getY();
            startX = capturedChild.getX();
            // The pin grows to 1.2 times its size while held, and onViewReleased scales it back.
            capturedChild.animate().scaleX(1.2f).scaleY(1.2f).start();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Each move turns off the fragment's scroll view so the drag is not read as a scroll.
            // It also auto-scrolls by half the pin height when the pin reaches the top or bottom
            // of the visible area.
            PinEventListener eventListener = listener;
            CommentPinView commentPinView = (CommentPinView) changedView;
            ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenScrollView.setScrollable(false);

            Rect scrollBounds = new Rect();
            ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenScrollView.getDrawingRect(scrollBounds);

            float halfViewHeight = commentPinView.getHeight() / 2;

            // For example, a 40-pixel-tall pin whose Y is at or above the visible top scrolls the
            // view up 20 pixels, and reaching the bottom edge scrolls it down 20.
            if (scrollBounds.top >= commentPinView.getY()) {
                ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenScrollView.scrollBy(0, (int) -halfViewHeight);
            } else if (scrollBounds.bottom <= commentPinView.getY() + commentPinView.getHeight()) {
                ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenScrollView.scrollBy(0, (int) halfViewHeight);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Timber.v("onViewReleased");
            releasedChild.animate().scaleX(1.f).scaleY(1.f).start();
            // -1 marks that no pin is being held.
            startY = -1;
            startX = -1;

            PinEventListener eventListener = listener;
            CommentPinView commentPinView = (CommentPinView) releasedChild;

            ((PinCommentsFragment.PinEventListener) eventListener).fragment.mScreenScrollView.setScrollable(true);
            PinCommentsFragment fragment = ((PinCommentsFragment.PinEventListener) eventListener).fragment;
            Comment root = commentPinView.getRoot();
            // A pin without comments is only scaled back, and nothing is saved.
            if (root != null) {
                // The fragment converts the pin's view position back to stored coordinates, which
                // are written into the root comment before it is sent.
                Point position = fragment.computePinPoint(commentPinView);
                root.setStyleTop(position.y);
                root.setStyleLeft(position.x);
                // The edited root goes through the remote source and is then chained into
                // CommentDbUpdateFunc with the repository. The work runs on the io scheduler and
                // stops when the fragment's view is destroyed. CommentMoveObserver gets the result
                // on the main thread.
                CommentRepositoryImpl repository = (CommentRepositoryImpl) fragment.presenter;
                ((CommentRepository) repository.commentRemote).editComment(root)
                        .flatMap(new CommentDbUpdateFunc(repository))
                        .subscribeOn(Schedulers.io())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommentMoveObserver(fragment));
            }
        }
    }
}
