/*
 * Shows a screen's page bitmaps at a width derived from the display size, and can draw a
 * horizontal line at a chosen y. setScreen fixes the width, scale and height, sets them as layout
 * params, then sets the images; later setImageBitmap calls reuse the stored width, so setScreen
 * must run first or the width is zero.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalrora.android.ProttException;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.PageBitmapSource;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.model.ormlite.Screen;

public class ScreenImageView extends PreviewImageView {

    private float imageWidth;

    private float imageHeight;

    private int lineY;

    /**
     * Ratio of the shown width to the screenshot's original width; stays 1 until setScreen runs.
     */
    private float scale = 1f;

    private boolean lineVisible = false;

    private float lineStrokeWidth = 5f;
    private final Paint linePaint;

    private Context context;

    private int lineColor;


    public ScreenImageView(Context context) {
        this(context, null);
    }

    public ScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        this.context = getContext();

        this.lineColor = ProgressDialogs.getLineColor(context);
    }

    public void setLineStrokeWidth(float w) {
        this.lineStrokeWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setColor(lineColor);

        if (lineVisible) {
            canvas.drawLine(0, lineY, getWidth(), lineY, linePaint);
        }
    }

    public void setLineY(int lineY) {
        this.lineY = lineY;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }


    /**
     * setLineY alone does not redraw; this method also invalidates so the new line shows.
     */
    public final void showLine(int y) {
        setLineVisible(true);
        setLineY(y);
        invalidate();

    }

    /**
     * 设置本View的宽，高
     */
    public final void setScreen(Screen screen, PageBitmapSource pageBitmapSource)
            throws ProttException {
        Context context = this.context;
        float imageWidth;
        boolean isPortrait = ProgressDialogs.isPortrait(context);
        if (isPortrait){
            // Example: a portrait display 1080 wide gives an image width of 720; a screenshot
            // originally 1440×2560 then gets a scale of 0.5 and a height of 1280.
            imageWidth = AppConfig.getScreenWidth(context)/1.5f;
        }else {
            imageWidth = AppConfig.getScreenHeight(context)/1.5f;
        }

        this.imageWidth = imageWidth;
        this.scale = this.imageWidth / screen.getScreenshotOriginWidth();
        this.imageHeight = this.scale * screen.getScreenshotOriginHeight();
        // Width and height are truncated to whole pixels, and these params are RelativeLayout
        // params, which fit a RelativeLayout parent.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) imageWidth, (int) imageHeight);
        setLayoutParams(layoutParams);

        setImageBitmap(pageBitmapSource);
    }

    /**
     * 设置显示的Bitmap
     */
    @Override
    public void setImageBitmap(PageBitmapSource pageBitmapSource) throws ProttException {
        // Fits the bitmaps to the stored width rather than to the screen width the parent class
        // would use.
        super.showScaled(pageBitmapSource, (int) imageWidth);
    }

    public float getScale() {
        return this.scale;
    }
}
