/*
 * Image view that sizes itself to a screen's device aspect ratio and loads that screen's thumbnail
 * at its own width. setScreen stores the screen and requests layout, so onMeasure sets the height
 * from the device proportions. onLayout then fetches the thumbnail with Picasso and crops it to
 * the measured size.
 */
package com.zalrora.android.presentation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.zalrora.android.domain.model.Screen
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropTransformation

class ScreenThumbnailImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {
    private var screen: Screen? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The thumbnail URL and the resize both need a non-zero width, so loading waits for a
        // later layout.
        if (width == 0) return

        screen?.let { screen ->
            screen.getScreenThumbnailUrl(width.toFloat())?.let {
                // A target height of 0 keeps the image's aspect ratio, and the crop then trims it
                // to the view height, keeping the top centre.
                Picasso.with(context).load(it).resize(width, 0).transform(
                    CropTransformation(width, height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.TOP)).into(this, null)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height follows the device's aspect ratio
        screen?.let { screen ->
            val width = measuredWidth
            // For example, a width of 540 on a 1080x1920 device gives 540 / 1080 * 1920 = 960.
            val height = screen.device.let { device ->
                (width.toFloat() / device.width.toFloat() * device.height.toFloat()).toInt()
            }

            setMeasuredDimension(width, height)
        }
    }

    fun setScreen(screen: Screen) {
        this.screen = screen
        requestLayout()
    }


}
