/*
 * An image view whose height always follows its measured width through an aspect ratio read from
 * integer resources.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrora.android.R;

public class ScreenThumbnailImageView extends ImageView {

    public ScreenThumbnailImageView(Context context) {
        this(context, null);
    }

    public ScreenThumbnailImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenThumbnailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int widthRatio = getResources().getInteger(R.integer.display_aspect_ratio_width);
        int heightRatio = getResources().getInteger(R.integer.display_aspect_ratio_height);
        // Example: width 300 with a ratio of 9 to 16 gives 300*16/9 = 533 after integer division;
        // multiplying before dividing keeps the precision.
        setMeasuredDimension(width, (width * heightRatio) / widthRatio);
    }
}
