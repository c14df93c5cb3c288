/*
 * A renderer that draws nothing. Its render session's callbacks do nothing, its controller never
 * animates, its size is 0 by 0, and it has no placeholder or fallback bitmap.
 * CachedImageSubscriber emits it when a bitmap can't be loaded.
 */
package app.preview.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.ViewGroup

class EmptyImageRenderer : ImageRenderer {

    override fun render(viewGroup: ViewGroup, matrix: Matrix, scale: Float, listener: ImageRenderer.RenderListener): ImageRenderer.RenderCallback {
        return EmptyRenderSession()
    }

    override fun createController(): ImageRenderer.AnimationController {
        return ImageRenderer.EmptyAnimationController()
    }

    override val height: Int
        get() = 0

    override val width: Int
        get() = 0

    override val placeholder: Bitmap?
        get() = null

    override val fallback: Bitmap?
        get() = null

    class EmptyRenderSession : ImageRenderer.RenderCallback {
        override fun onReady() {}

        override fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int) {}
    }
}
