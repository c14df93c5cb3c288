/*
 * An image file whose width and height are its decoded bounds after downsampling to about the
 * display width. Both decodes only read bounds, so no pixels are loaded.
 */
package app.preview.render

import android.content.Context
import android.graphics.BitmapFactory
import app.support.AppHelper
import java.io.File

class SampledImageFile(context: Context, file: File) : File(file.absolutePath) {
    val width: Int
    val height: Int

    init {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(absolutePath, bounds)

        val screenWidth = AppHelper.getDisplayWidth(context)
        val rawWidth = bounds.outWidth
        val sampledOptions = BitmapFactory.Options().apply {
            // For example, raw width 2160 on a 1080-wide display gives sample size 2, while 1600
            // gives round(1.48) = 1. Widths at or below the display width use 1.
            inSampleSize = if (rawWidth > screenWidth) Math.round(rawWidth.toFloat() / screenWidth) else 1
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(absolutePath, sampledOptions)
        width = sampledOptions.outWidth
        height = sampledOptions.outHeight
    }
}
