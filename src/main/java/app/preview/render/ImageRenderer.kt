/*
 * Contract for drawing a screen image into a view group. render takes a matrix and scale and
 * returns a callback that the caller drives with onReady and bounds changes. Results come back
 * through the listener together with the file metadata, and createController exposes start and
 * stop for animated output.
 */
package app.preview.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.ViewGroup

interface ImageRenderer {

    val height: Int
    val width: Int
    val placeholder: Bitmap?
    val fallback: Bitmap?

    fun render(
        viewGroup: ViewGroup,
        matrix: Matrix,
        scale: Float,
        listener: RenderListener
    ): RenderCallback

    fun createController(): AnimationController

    interface AnimationController {
        fun start()
        fun stop()
        fun isAnimated(): Boolean
    }

    class EmptyAnimationController : AnimationController {
        override fun start() {}
        override fun stop() {}
        override fun isAnimated(): Boolean = false
    }

    interface RenderCallback {
        fun onReady()
        fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int)
    }

    interface RenderListener {
        fun onSuccess(meta: DividedFileMetaData)
        fun onError(meta: DividedFileMetaData, t: Throwable)
    }
}
