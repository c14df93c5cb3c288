package com.zalrora.android.preview.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.LinearLayout
import app.support.AppHelper
import app.preview.render.DividedFileMetaData
import app.preview.render.ImageRenderer

open class PreviewImageView : LinearLayout {

    private var screenImageListener: ScreenImageListener? = null
    private var renderTask: ImageRenderer.RenderCallback? = null

    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set, 0)

    constructor(ctx: Context, attrs: AttributeSet?, style: Int) : super(ctx, attrs, style)

    fun showScreenImage(screenImage: ImageRenderer, scale: Float) {
        // Drops views from the previous image so pieces don't pile up.
        removeAllViews()
        // Same factor on both axes keeps the aspect ratio.
        val matrix = Matrix().apply { postScale(scale, scale) }
        val renderer = screenImage.render(this, matrix, scale, object : ImageRenderer.RenderListener {
            override fun onError(dividedFile: DividedFileMetaData, e: Throwable) {
                screenImageListener?.onError(dividedFile, e)
            }

            override fun onSuccess(dividedFile: DividedFileMetaData) {
                screenImageListener?.onImageReady(dividedFile)
            }
        })
        renderer.onReady()
        renderTask = renderer
        renderInfo = screenImage.createController()
    }
    private var renderInfo: ImageRenderer.AnimationController? = null

    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Forwards the scroll offsets to the current renderer; this does nothing before the first
        // showScreenImage.
        renderTask?.onBoundsChanged(l, t, oldl, oldt)
    }

    interface ScreenImageListener {
        fun onError(dividedFile: DividedFileMetaData, e: Throwable)
        fun onImageReady(dividedFile: DividedFileMetaData)
    }

    fun setScreenImage(screenImage: ImageRenderer) {
        // Fits the image width to the screen width, e.g. a 1080px screen and a 540px image give
        // scale 2.0.
        showScreenImage(screenImage, AppHelper.getDisplayWidth(context).toFloat() / screenImage.width)
    }

    fun setScreenImageListener(bitmapListener: ScreenImageListener) {
        screenImageListener = bitmapListener
    }
}
