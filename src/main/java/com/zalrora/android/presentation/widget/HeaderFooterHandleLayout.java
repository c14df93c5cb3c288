/*
 * Implements a draggable horizontal handle that marks where a screen's fixed header or footer
 * ends. Touches near either end of its bar grab it, and touches in the middle of the bar fall
 * through. While dragging, onTouchEvent moves the view vertically within limits taken from the
 * root layout, its DragTracker and the opposite handle, and updateHandles shows the pressed
 * images, the current value and the bar's reveal animation. On release the centre is clamped and
 * converted into a header or footer value, stored in the root layout and the screen model, and
 * sent to the screen repository; then orientation is unlocked and the fragment's transition layout
 * fades back in. The root layout must set kind, related handle and listener before the first
 * touch.
 */
package com.zalrora.android.presentation.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import app.data.remote.screen.ScreenRepository;
import app.domain.usecase.ScreenCacheFunc;
import app.domain.usecase.ScreenObservableFunc;
import app.domain.usecase.ServiceLocator;
import app.ui.handlers.BarLeftAnimatorListener;
import app.ui.handlers.BarRightAnimatorListener;
import app.ui.handlers.TransitionHideListener;
import app.ui.handlers.TransitionShowListener;
import app.presentation.listener.HeaderFooterHeightObserver;
import app.screens.model.ScreenHolder;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class HeaderFooterHandleLayout extends RelativeLayout {

    /**
     * Inner width at each end of the bar that still accepts a touch down; touches further inside
     * are ignored.
     */
    @BindDimen(R.dimen.handle_width)
    public int handleBarWidth;

    /**
     * Extra width added on each side of the bar by setBaseWidth, so the layout is wider than the
     * bar by twice this value.
     */
    @BindDimen(R.dimen.handle_touchable_size)
    public int handleTouchableWidth;

    @BindView(R.id.handle_left)
    public HeaderFooterHandleView mLeft;

    @BindView(R.id.handle_right)
    public HeaderFooterHandleView mRight;

    @BindView(R.id.bar)
    public View mBar;

    /**
     * Chooses toHeaderValue or toFooterValue for conversions, and decides which neighbouring
     * handle limits movement.
     */
    public Kind kind;

    /**
     * The opposite handle; onTouchEvent reads it without a null check, so it must be set before
     * touches arrive.
     */
    public HeaderFooterHandleLayout relatedHandle;

    /**
     * Side whose label shows the value, picked on touch down and reused on each move; reset to
     * NONE on up or cancel.
     */
    public HeaderFooterHandleView.Side pressedSide;

    /**
     * True from an accepted touch down until up or cancel; the related handle checks it to ignore
     * its own touches meanwhile.
     */
    public boolean dragging;

    /**
     * Handle kind
     */
    public enum Kind {HEADER, FOOTER}

    /**
     * Bar reveal animation owned by this handle; cancelled and cleared before a new one starts or
     * when the bar hides.
     */
    public AnimatorSet animatorSet;

    /**
     * Declares no methods; any non-null listener is cast to
     * HeaderFooterHandleRootLayout.DragTracker, so it must be one.
     */
    public interface TouchEventListener {
    }

    public TouchEventListener touchEventListener;

    public HeaderFooterHandleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first because the next three lines use the bound views.
        ButterKnife.bind(this, this);
        mLeft.setSide(HeaderFooterHandleView.Side.LEFT);
        mRight.setSide(HeaderFooterHandleView.Side.RIGHT);
        // The bar starts hidden; the first press reveals it with an animation in updateHandles.
        mBar.setVisibility(INVISIBLE);
    }

    /**
     * Keeps the hit rectangle's size but moves its top-left to the view's window position, so it
     * can be tested against raw touch coordinates. Example: a 100 by 40 view at window (20, 300)
     * gives (20, 300, 120, 340).
     */
    public final Rect getWindowRect(View v) {
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        Rect bounds = new Rect();
        v.getHitRect(bounds);
        bounds.offsetTo(pos[0], pos[1]);
        return bounds;
    }

    /**
     * Converts this handle's centre, measured from the root layout's originY, into a header or
     * footer value; returns 0 with no listener. Example: centre 300 and scale 1.5 give header
     * value 200, or with screenHeight 1200 footer value (1200 - 300) / 1.5 = 600.
     */
    private int getDraggingPosition() {
        if (touchEventListener != null) {
            HeaderFooterHandleRootLayout.DragTracker t = (HeaderFooterHandleRootLayout.DragTracker) touchEventListener;
            Kind k = getKind();
            int centerPos = t.rootLayout.getHandleCenterY(this);
            if (k == Kind.HEADER) {
                return t.rootLayout.toHeaderValue(centerPos);
            } else {
                return t.rootLayout.toFooterValue(centerPos);
            }
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one handle moves at a time: while the other is dragging, this one uses the default
        // handling.
        if (relatedHandle.dragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // The first pass only filters touch down; every other action keeps intercept true.
        boolean intercept = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ignore touches on the middle part of the bar
                Rect barRect = getWindowRect(mBar);
                // Example: a bar spanning 100 to 500 with handleBarWidth 40 ignores raw X 140
                // through 460 and accepts 100 to 139 and 461 to 500.
                int extraTouchable = handleBarWidth;
                int left = barRect.left + extraTouchable;
                int right = barRect.right - extraTouchable;
                if (left <= rawX && right >= rawX) {
                    Timber.v("ignore!");
                    intercept = false;
                    break;
                }
                Timber.d("allow!");
                break;
        }

        // A rejected touch down skips both the handle state changes and the drag logic below.
        if (!intercept)
            return super.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Rect leftViewRect = getWindowRect(mLeft);
                Rect rightViewRect = getWindowRect(mRight);
                HeaderFooterHandleView.Side side = HeaderFooterHandleView.Side.NONE;
                // pressing one handle shows the dragging position on the other one
                if (leftViewRect.contains(rawX, rawY)) {
                    side = HeaderFooterHandleView.Side.RIGHT;
                } else if (rightViewRect.contains(rawX, rawY)) {
                    side = HeaderFooterHandleView.Side.LEFT;
                }
                // Stored so that ACTION_MOVE refreshes the same label; a press between the two end
                // views gives NONE, which clears the pressed state.
                pressedSide = side;
                updateHandles(side, getDraggingPosition());
                // Stops ancestor views from intercepting the rest of the gesture while the handle
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                updateHandles(pressedSide, getDraggingPosition());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedSide = HeaderFooterHandleView.Side.NONE;
                updateHandles(pressedSide, 0);
                // Lets ancestors intercept again once the drag ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                break;
        }

        if (touchEventListener != null) {
            Kind k = kind;
            HeaderFooterHandleRootLayout.DragTracker t = (HeaderFooterHandleRootLayout.DragTracker) touchEventListener;
            // While the fragment has a selected view, the event is consumed without moving the
            // handle; the handle images above have already been updated.
            if (((ScreenFragment.HeaderFooterListener) t.rootLayout.eventListener).fragment.selectedView != null) {
                return true;
            }
            int rawY1 = (int) event.getRawY();
            // currentY restarts from the view's present Y on each event, so a move only applies
            // the delta since the last stored raw Y.
            t.currentY = (int) getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ScreenFragment.HeaderFooterListener eventListener = (ScreenFragment.HeaderFooterListener) t.rootLayout.eventListener;
                    Activity activity = eventListener.fragment.getActivity();
                    if (activity != null) {
                        // Orientation stays locked for the whole drag;
                        // ScreenFragment.unlockOrientation releases it on up or cancel.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                    TransitionLayout transitionLayout = eventListener.fragment.mTransitionLayout;
                    // Cancels a running fade so two animators don't drive alpha at once; the new
                    // animator is stored so the release fade can cancel it in turn.
                    if (transitionLayout.fadeAnimator != null) {
                        transitionLayout.fadeAnimator.cancel();
                    }
                    ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(transitionLayout, "alpha", 1f, 0f);
                    hideAnimator.setDuration(200L);
                    hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    hideAnimator.addListener(new TransitionHideListener(transitionLayout));
                    hideAnimator.start();
                    transitionLayout.fadeAnimator = hideAnimator;
                    t.lastRawY = rawY1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean cannotMove = false;
                    // A positive deltaY means the finger moved up. Example: lastRawY 500 and raw Y
                    // 480 give deltaY 20, so currentY drops by 20.
                    int deltaY = t.lastRawY - rawY1;
                    t.currentY -= deltaY;
                    // Each handle stays half its height away from the other handle's Y. Example:
                    // with the footer at Y 800 and a header 60 high, dragging the header down pins
                    // it at 770.
                    if (k == Kind.HEADER) {
                        float footY = t.rootLayout.footerHandle.getY();
                        if (deltaY < 0) {
                            if (getY() + getHeight() / 2 >= footY) {
                                setY(footY - getHeight() / 2);
                                cannotMove = true;
                            }
                        }
                    } else {
                        float headY = t.rootLayout.headerHandle.getY();
                        if (deltaY > 0) {
                            if (getY() - getHeight() / 2 <= headY) {
                                setY(headY + getHeight() / 2);
                                cannotMove = true;
                            }
                        }
                    }
                    // When pinned against the other handle, lastRawY is not updated, so the next
                    // move's delta still counts from the last accepted finger position.
                    if (cannotMove) break;

                    // Check the limit of handle position.
                    if (deltaY > 0 && t.currentY <= 0) {
                        setY(0f);
                        return true;
                    }
                    // Dragging down with the lower half at or past maxY pins the centre on maxY.
                    if (deltaY < 0 && (getY() + getHeight() / 2 >= t.rootLayout.maxY && t.currentY >= 0)) {
                        setY(t.rootLayout.maxY - getHeight() / 2);
                        return true;
                    }
                    // Otherwise Y follows currentY but is capped so the centre stays above maxY; a
                    // negative currentY leaves the handle where it is.
                    if (t.currentY >= 0) {
                        setY(Math.min(t.currentY, t.rootLayout.maxY - getHeight() / 2));
                    }
                    t.lastRawY = rawY1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clamps the centre: a negative value becomes 0, and a value whose lower half
                    // reaches maxY becomes maxY minus half the height. Example: maxY 1000, height
                    // 60 and centre 980 give 970.
                    int val = t.rootLayout.getHandleCenterY(this);
                    int halfHeight = getHeight() / 2;
                    final int dY;
                    if (val < 0) {
                        dY = 0;
                    } else if (val + halfHeight >= t.rootLayout.maxY) {
                        dY = t.rootLayout.maxY - halfHeight;
                    } else {
                        dY = val;
                    }
                    int dragVal;
                    if (k == Kind.HEADER) {
                        dragVal = t.rootLayout.toHeaderValue(dY);
                    } else {
                        dragVal = t.rootLayout.toFooterValue(dY);
                    }
                    // headerSize stores the value scaled back to layout pixels, while footerSize
                    // counts from the top. Example: scale 1.5, screenHeight 1200 and footer value
                    // 400 give footerSize 1200 - 600 = 600.
                    if (k == Kind.HEADER) {
                        t.rootLayout.headerSize = (int) (dragVal * t.rootLayout.screenScale);
                    } else {
                        t.rootLayout.footerSize = t.rootLayout.screenHeight - (int) (dragVal * t.rootLayout.screenScale);
                    }
                    ScreenFragment fragment = ((ScreenFragment.HeaderFooterListener) t.rootLayout.eventListener).fragment;
                    ScreenHolder holder = fragment.screenModel;
                    // Reloads the screen by project and id through ScreenManager and replaces the
                    // held instance before editing it.
                    holder.screen = ScreenManager.findScreen(holder.screen.getProjectId(), holder.screen.getId(), fragment.getActivity());
                    HeaderFooterHandleRootLayout.EventListener el = t.rootLayout.eventListener;
                    // The handle that was not dragged gets its value back from the stored size,
                    // since both conversions reverse the scaling applied above.
                    int headerSize = t.rootLayout.toHeaderValue(t.rootLayout.headerSize);
                    int footerSize = t.rootLayout.toFooterValue(t.rootLayout.footerSize);
                    ScreenFragment screenFragment = ((ScreenFragment.HeaderFooterListener) el).fragment;
                    // A detached or removed fragment skips the update, but the orientation unlock
                    // and fade-in below still run.
                    if (screenFragment.isAdded() && !screenFragment.isDetached()) {
                        // the dragged handle takes the new value, the other one keeps its current value
                        if (k == Kind.HEADER) {
                            headerSize = dragVal;
                        } else {
                            footerSize = dragVal;
                        }
                        Screen screen = screenFragment.screenModel.screen;
                        screen.setFixedHeaderHeight(headerSize);
                        screen.setFixedFooterHeight(footerSize);
                        ServiceLocator useCase = (ServiceLocator) screenFragment.presenter;
                        ((ScreenRepository) useCase.screenRemote).updateScreen(screen)
                                .flatMap(new ScreenObservableFunc(useCase))
                                .flatMap(new ScreenCacheFunc(useCase))
                                .subscribeOn(Schedulers.io())
                                .compose(screenFragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new HeaderFooterHeightObserver(screenFragment));
                    }
                    ScreenFragment ownerFragment = ((ScreenFragment.HeaderFooterListener) t.rootLayout.eventListener).fragment;
                    ScreenFragment.unlockOrientation(ownerFragment);
                    TransitionLayout shownLayout = ownerFragment.mTransitionLayout;
                    if (shownLayout.fadeAnimator != null) {
                        shownLayout.fadeAnimator.cancel();
                    }
                    ObjectAnimator showAnimator = ObjectAnimator.ofFloat(shownLayout, "alpha", 0f, 1f);
                    showAnimator.setDuration(200L);
                    showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    showAnimator.addListener(new TransitionShowListener(shownLayout));
                    showAnimator.start();
                    shownLayout.fadeAnimator = showAnimator;
                    break;
            }
            // With a listener attached, every event that reaches this point is consumed.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * In both pressed cases both ends show the pressed image, and dragPos goes into the label of
     * the chosen side; NONE clears the pressed images and hides the bar. The reveal runs only
     * while the bar is not yet visible, so repeated move calls only refresh the label. LEFT
     * animates an int from the bar's right edge to its left edge, RIGHT the reverse, together with
     * a 0 to 1 alpha fade.
     */
    public final void updateHandles(HeaderFooterHandleView.Side pressSide, int dragPos) {
        switch (pressSide) {
            case LEFT:
                mLeft.setPressedState(true);
                mRight.setPressedState(true);
                mLeft.setDraggingPosition(dragPos);
                break;
            case RIGHT:
                mLeft.setPressedState(true);
                mRight.setPressedState(true);
                mRight.setDraggingPosition(dragPos);
                break;
            default:
                mLeft.setPressedState(false);
                mRight.setPressedState(false);
                break;
        }
        boolean needsAnimate = pressSide == HeaderFooterHandleView.Side.LEFT || pressSide == HeaderFooterHandleView.Side.RIGHT;
        if (needsAnimate) {
            if (mBar.getVisibility() != VISIBLE) {
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                // Cleared before a new set is built, so a cancelled set is never started again.
                animatorSet = null;

                int l = mBar.getLeft();
                int r = mBar.getRight();

                ValueAnimator horizontalAnimator;
                ValueAnimator.AnimatorUpdateListener updateListener;
                if (pressSide == HeaderFooterHandleView.Side.LEFT) {
                    horizontalAnimator = ValueAnimator.ofInt(r, l);
                    updateListener = new BarLeftAnimatorListener(this, r);
                } else {
                    horizontalAnimator = ValueAnimator.ofInt(l, r);
                    updateListener = new BarRightAnimatorListener(this, l);
                }
                horizontalAnimator.addUpdateListener(updateListener);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mBar, "alpha", 0f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(horizontalAnimator).with(alphaAnimator);
                this.animatorSet = animatorSet;
                this.animatorSet.start();
                // Set visible right after start, so later calls during the same press skip the
                // reveal.
                mBar.setVisibility(VISIBLE);
            }
        } else {
            // Hides the bar first, so it stays invisible even if a reveal was still running.
            mBar.setVisibility(INVISIBLE);
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    public void setRelatedHandle(HeaderFooterHandleLayout handle) {
        relatedHandle = handle;
    }

    /**
     * Example: width 720 with handleTouchableWidth 48 gives an 816-wide layout around a 720-wide
     * bar. Both casts require RelativeLayout parameters.
     */
    public void setBaseWidth(int width) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.width = width + handleTouchableWidth * 2;
        setLayoutParams(params);

        params = (LayoutParams) mBar.getLayoutParams();
        params.width = width;
        mBar.setLayoutParams(params);
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }

    public void setTouchEventListener(TouchEventListener l) {
        this.touchEventListener = l;
    }

    public HeaderFooterHandleView getLeftView() {
        return mLeft;
    }

    public HeaderFooterHandleView getRightView() {
        return mRight;
    }
}
