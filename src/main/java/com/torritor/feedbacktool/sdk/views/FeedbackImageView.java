/*
 * Shows a bitmap scaled to fit and, on the first press, adds a square PinView centred on the touch
 * point and kept inside the view's bounds. The chosen form and colour are kept in fields, so a pin
 * made later picks them up, and they are also passed straight to a pin that already exists.
 */
package com.torritor.feedbacktool.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritor.feedbacktool.sdk.Dimens;
import com.torritor.feedbacktool.sdk.R;

/**
 * The screenshot being annotated. A tap on it places the pin (a PinView) there; the pin takes the
 * form and colour chosen in the tool bar.
 */
public class FeedbackImageView extends RelativeLayout {

    public PinView pinView;
    private final ImageView imageView;
    private int form = PinView.Form.OVAL;
    private int colorResId = R.color.baltoSdk_green;

    public FeedbackImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFeedbackImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setForm(@PinView.Form int form) {
        this.form = form;
        if (pinView != null) {
            pinView.setForm(form);
        }
    }

    public void setColor(int colorResId) {
        this.colorResId = colorResId;
        if (pinView != null) {
            pinView.setColor(colorResId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first press adds a pin; once pinView is set, every event goes to
        // RelativeLayout's own handling.
        if (pinView == null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The pin is 120 dp square, converted to pixels. At a density of 2.0 the size is 240
            // px, so a press at x 30 in a 400 px wide view gives 30 - 120 = -90, which is clamped
            // to 0 and puts the pin's left edge at the view's edge.
            int size = (int) Dimens.dpToPx(getContext(), 120.0F);
            pinView = new PinView(getContext());
            addView(pinView, new LayoutParams(size, size));
            pinView.setX(Math.max(0, Math.min(event.getX() - size / 2f, getWidth() - size)));
            pinView.setY(Math.max(0, Math.min(event.getY() - size / 2f, getHeight() - size)));
            pinView.setForm(form);
            pinView.setColor(colorResId);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
