/*
 * Shows the bitmaps of a page source as child image views inside a linear layout, all scaled by
 * one factor so that the source width maps to a target width. setImageBitmap uses the screen width
 * as that target, showScaled derives the factor, and showImages rebuilds the children from scratch
 * on each call. clearImages only detaches drawables and keeps the views, while the padding setters
 * change one side and keep the other three.
 */
package com.zalrora.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrora.android.ProttException;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.PageBitmapSource;

public class PreviewImageView extends LinearLayout {

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setImageBitmap(PageBitmapSource bitmapSource) throws ProttException {
        Context context = getContext();
        int screenPixelWidth = AppConfig.getScreenWidth(context);
        int screenPixelHeight = AppConfig.getScreenHeight(context);
        showScaled(bitmapSource, screenPixelWidth);

    }

    /**
     * Shows the bitmaps scaled so that their width fits the given width
     */
    public final void showScaled(PageBitmapSource bitmapSource, int screenPixelWidth) throws ProttException {
        // Example: a screen width of 1080 with a source 720 wide gives a scale of 1.5.
        float scale = ((float) screenPixelWidth / bitmapSource.getWidth());
        showImages(bitmapSource, scale);
    }

    public final void showImages(PageBitmapSource bitmapSource, float scale)
            throws ProttException {
        Matrix matrix = new Matrix();
        // One matrix is shared by every image view, because all bitmaps use the same scale.
        matrix.postScale(scale, scale);

        removeAllImages();
        for (int i = 0; i < bitmapSource.getBitmapCount(); i++) {
            // A bitmap that cannot be read aborts the whole call with an exception; views already
            // added for earlier bitmaps stay in place.
            final Bitmap bitmap = bitmapSource.getBitmap(i, false);
            if (bitmap == null) {
                throw new ProttException("Failed bitmap decode");
            }

            final ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);

            // Each view is sized to its own scaled bitmap and truncated: a 720×1001 bitmap at
            // scale 1.5 gets 1080×1501, since 1501.5 drops its fraction.
            int width = (int) (bitmap.getWidth() * scale);
            int height = (int) (bitmap.getHeight() * scale);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            // Adding in layout skips the per-view layout request, so the single requestLayout
            // after the loop covers every child.
            this.addViewInLayout(imageView, -1, params);
        }
        this.requestLayout();

    }

    /**
     * Drops each image view's drawable but leaves the views and their sizes, so the layout keeps
     * its space until new images arrive.
     */
    public final void clearImages() {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
        }
    }

    private void removeAllImages() {
        // Removes from the end so that the indices of the remaining children stay valid
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            removeView(child);
        }
    }

    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingBottom(int paddingBottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

}
