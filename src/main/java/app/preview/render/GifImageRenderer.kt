/*
 * Renders a screen's image as an animated GIF view. render only returns a callback, and the view
 * is built when onReady runs. onReady loads the screen's image file into a GifImageView sized to
 * the original screenshot times the scale, adds it to the view group and reports the first divided
 * file to the listener. createController must be called after onReady, because the drawable it
 * controls is only set there.
 */
package app.preview.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.ViewGroup
import android.widget.ImageView
import app.data.repository.screen.ScreenHolder
import app.preview.model.ScreenInfo
import com.zalrora.android.domain.model.ScreenImageFile
import java.io.IOException
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import pl.droidsonroids.gif.GifInfoHandle

class GifImageRenderer(
    screenImageFiles: DividedFileList,
    private val bitmapGetter: ScreenImageSource
) : ImageRenderer {

    /**
     * The source passed in must be a ScreenHolder, or construction throws ClassCastException.
     */
    private val previewItem: ScreenInfo = (bitmapGetter as ScreenHolder).screen
    private val dividedFiles: List<DividedFileMetaData> = screenImageFiles.toMetadata()
    /**
     * Null until onReady succeeds; read by createController.
     */
    private var gifDrawable: GifDrawable? = null

    override fun render(viewGroup: ViewGroup, matrix: Matrix, scale: Float, listener: ImageRenderer.RenderListener): ImageRenderer.RenderCallback {
        return object : ImageRenderer.RenderCallback {
            override fun onReady() {
                try {
                    // The sizes are truncated: width 1080 at scale 0.5 gives 540, and 375 at scale
                    // 0.333 gives 124.
                    val scaledWidth = (previewItem.screenshotOriginWidth * scale).toInt()
                    val scaledHeight = (previewItem.screenshotOriginHeight * scale).toInt()
                    val holder = bitmapGetter as ScreenHolder
                    val imageFile = ScreenImageFile(holder.context, holder.screen)
                    val gifView = GifImageView(viewGroup.context)
                    val gifInfo = GifInfoHandle(imageFile.absolutePath)
                    val drawable = GifDrawable(gifInfo, null, null, true)
                    gifDrawable = drawable
                    gifView.setFreezesAnimation(true)
                    gifView.scaleType = ImageView.ScaleType.MATRIX
                    gifView.imageMatrix = matrix
                    gifView.setImageDrawable(drawable)
                    val layoutParams = ViewGroup.LayoutParams(scaledWidth, scaledHeight)
                    // Index -1 appends the view after the existing children.
                    viewGroup.addView(gifView, -1, layoutParams)
                    // Both success and error report the first divided file, so dividedFiles must
                    // not be empty or this throws IndexOutOfBoundsException.
                    listener.onSuccess(dividedFiles[0])
                } catch (error: IOException) {
                    listener.onError(dividedFiles[0], error)
                }
            }

            /**
             * Bounds changes have no effect; the view keeps the size set in onReady.
             */
            override fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int) {
            }
        }
    }

    override val height: Int
        get() = previewItem.screenshotOriginHeight

    override fun createController(): ImageRenderer.AnimationController {
        // Read into a local so that the null check and its use see the same value. Before onReady
        // this yields an empty controller.
        val drawable = gifDrawable
        return if (drawable != null) GifAnimationController(drawable) else ImageRenderer.EmptyAnimationController()
    }

    override val width: Int
        get() = previewItem.screenshotOriginWidth

    override val placeholder: Bitmap?
        get() = null

    override val fallback: Bitmap?
        get() = null

    /**
     * start and stop check isRunning, so repeated calls don't restart or re-stop the drawable.
     */
    class GifAnimationController(private val gifDrawable: GifDrawable) : ImageRenderer.AnimationController {
        override fun start() {
            if (!gifDrawable.isRunning) gifDrawable.start()
        }

        override fun stop() {
            if (gifDrawable.isRunning) gifDrawable.stop()
        }

        override fun isAnimated(): Boolean = true
    }
}
