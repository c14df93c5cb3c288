/*
 * Draws one end of a handle bar: a gray image, a pressed overlay and a moving indicator with a
 * numeric label. setPressedState switches the overlay, and on release also hides the label and
 * restores the images for this side. setDraggingPosition shows the label, and the first time after
 * a release it plays the side's animated drawable.
 */
package com.zalrora.android.presentation.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;

public class HeaderFooterHandleView extends RelativeLayout {

    @BindView(R.id.image_handle)
    public ImageView mImageHandle;

    @BindView(R.id.image_handle_press)
    public ImageView mImageHandlePress;

    @BindView(R.id.image_handle_moving)
    public ImageView mImageHandleMoving;

    @BindView(R.id.text_handle_moving)
    public TextView mTextHandleMoving;

    public enum Side {LEFT, RIGHT, NONE}

    /**
     * Picks the left or right images and animations; the parent layout overwrites the default on
     * inflation.
     */
    public Side side = Side.LEFT;

    /**
     * Keeps the entrance animation to one run per press; setPressedState(false) clears it.
     */
    public boolean movingShown = false;

    public HeaderFooterHandleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public void setPressedState(boolean show) {
        // Pressing hides the label; setDraggingPosition shows it again for the dragged side.
        if (show) {
            mImageHandlePress.setVisibility(VISIBLE);
            mTextHandleMoving.setVisibility(GONE);
            mImageHandleMoving.setVisibility(GONE);
        } else {
            mImageHandlePress.setVisibility(GONE);
            mTextHandleMoving.setVisibility(GONE);
            mImageHandleMoving.setVisibility(GONE);
            movingShown = false;
            if (side == Side.LEFT) {
                mImageHandle.setImageResource(R.drawable.ic_handle_gray_left);
                mImageHandlePress.setImageResource(R.drawable.ic_handle_yellow_left);
            } else {
                mImageHandle.setImageResource(R.drawable.ic_handle_gray_right);
                mImageHandlePress.setImageResource(R.drawable.ic_handle_yellow_right);
            }
        }
    }

    public void setDraggingPosition(int value) {
        // Negative values show as 0.
        if (value < 0) {
            value = 0;
        }
        mTextHandleMoving.setText(String.valueOf(value));
        mTextHandleMoving.setVisibility(VISIBLE);
        mImageHandleMoving.setVisibility(VISIBLE);
        if (!movingShown) {
            // Below Android N the label and image appear without animation, and movingShown is
            // still set, so the check is not repeated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int drawableId = side == Side.LEFT ? R.drawable.avd_handle_left : R.drawable.avd_handle_right;
                Drawable drawable = getContext().getDrawable(drawableId);
                // The left label fades in over 400 ms, the right over 300 ms.
                long of = side == Side.LEFT ? 400 : 300;
                ObjectAnimator.ofFloat(mTextHandleMoving, "alpha", 0f, 1f).setDuration(of).start();
                mImageHandleMoving.setImageDrawable(drawable);
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    // Stopping a running animation first makes start play it from the beginning.
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                    animatable.start();
                }
            }
            movingShown = true;
        }
    }

    public void setSide(Side side) {
        this.side = side;
    }
}
