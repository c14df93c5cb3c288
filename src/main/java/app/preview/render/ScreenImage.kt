/*
 * Shows a screen image stored as a vertical series of image slices, decoding each slice on demand
 * and caching it per file and orientation. ScreenImage reports the combined size, builds header
 * and footer strips from the first and last slices, and hands rendering to ScreenImageBinder. In
 * onReady the binder adds one ImageView per slice to the target ViewGroup. It then loads only the
 * slices near the viewport as the enclosing ObservableScrollView scrolls, and releases the rest.
 * Decoding runs on the io scheduler, and results reach the RenderListener on the main thread.
 */
package app.preview.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import app.cache.BitmapCache
import app.data.repository.screen.ScreenHolder
import app.support.AppHelper
import app.preview.model.ScreenInfo
import app.preview.render.ImageRenderer.AnimationController
import app.preview.render.ImageRenderer.RenderCallback
import app.preview.render.ImageRenderer.RenderListener
import app.support.ImageFormat
import com.zalrora.android.domain.model.ScreenImageFile
import com.zalrora.android.preview.exception.ProttPreviewException
import com.zalrora.android.preview.view.ObservableScrollView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.Callable
import timber.log.Timber

internal class ScreenImage(
        private val screenImageFiles: DividedFileList,
        private val bitmapGetter: ScreenImageSource
) : ImageRenderer {
    /**
     * Slice metadata in file order; index i is both child i of the target group and the index
     * passed to loadBitmap.
     */
    private val metaDataList = Collections.synchronizedList(screenImageFiles.toMetadata())
    /**
     * The source must also be a ScreenHolder, otherwise construction fails with a
     * ClassCastException.
     */
    private val screen: ScreenInfo = (bitmapGetter as ScreenHolder).screen
    /**
     * Empty array used only as a monitor, so a size check and an index read on metaDataList happen
     * together.
     */
    private val lock = Array<Any>(size = 0) { }

    /**
     * Every slice is drawn at the first slice's width; with no slices both width and height are 0.
     */
    override val width: Int
        get() = if (screenImageFiles.files.isNotEmpty()) screenImageFiles.files[0].width else 0

    /**
     * Total height is the sum of slice heights, e.g. slices of 800, 800 and 400 give 2000.
     */
    override val height: Int
        get() {
            var h = 0

            if (screenImageFiles.files.isNotEmpty()) {
                for (f in screenImageFiles.files) {
                    h += f.height
                }
            }

            return h
        }

    override fun render(target: ViewGroup, matrix: Matrix, scale: Float, listener: RenderListener): RenderCallback {
        return ScreenImageBinder(this, target, matrix, scale, listener)
    }

    override fun createController(): AnimationController {
        return ImageRenderer.EmptyAnimationController()
    }

    /**
     * Header strip: the top fixedHeaderHeight of the first slice, converted to bitmap pixels; null
     * if the first slice cannot be loaded.
     */
    override val placeholder: Bitmap? get() {
        val bitmap = loadBitmap(0)

        return if (bitmap != null) {
            val bw = bitmap.width

            val scale = getScaleFactor(screen)
            // With a total height of 2000 and a screenshotHeight of 1000 the factor is 2, so a
            // header of 120 becomes a 240-pixel crop.
            val hh = (screen.fixedHeaderHeight * scale).toInt()
            val needsMore = hh > bitmap.height

            if (!needsMore)
                AppHelper.crop(bitmap, 0, 0, bw, hh)
            else {
                // A header taller than the first slice needs the second slice stacked beneath it
                // so the crop can cross the boundary; if that load fails the placeholder is null.
                val bitmap2 = loadBitmap(1) ?: return null
                val raw = Bitmap.createBitmap(bw, bitmap.height + bitmap2.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(raw)

                canvas.drawBitmap(bitmap, 0f, 0f, null)
                canvas.drawBitmap(bitmap2, 0f, bitmap.height.toFloat(), null)

                AppHelper.crop(raw, 0, 0, bw, hh)
            }
        } else
            null
    }

    /**
     * Footer strip: the bottom fixedFooterHeight of the last slice, cropped from bitmap.height -
     * hh, e.g. 800 - 200 = 600.
     */
    override val fallback: Bitmap? get() {
        val bitmap = loadBitmap(metaDataList.size - 1) ?: return null
        val bw = bitmap.width
        val scale = getScaleFactor(screen)
        var hh = (screen.fixedFooterHeight * scale).toInt()
        val needsMore = hh > bitmap.height

        if (!needsMore)
            return AppHelper.crop(bitmap, 0, bitmap.height - hh, bw, hh)
        else {
            // A footer taller than the last slice draws the previous slice above it and crops from
            // the bottom of the combined bitmap.
            val bitmap2 = loadBitmap(count - 2) ?: return null
            val raw = Bitmap.createBitmap(bw, bitmap.height + bitmap2.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(raw)

            canvas.drawBitmap(bitmap2, 0f, 0f, null)
            canvas.drawBitmap(bitmap, 0f, bitmap2.height.toFloat(), null)

            return AppHelper.crop(raw, 0, raw.height - hh, bw, hh)
        }
    }

    private val count: Int
        get() {
            synchronized(lock) { return metaDataList.size }
        }

    /**
     * Ratio of the stored total height to the screenshot height, used to map header and footer
     * sizes into bitmap pixels.
     */
    private fun getScaleFactor(screen: ScreenInfo): Float {
        return height.toFloat() / screen.screenshotHeight
    }

    /**
     * Returns null for an index outside the metadata list; otherwise tries the shared BitmapCache
     * before decoding.
     */
    private fun loadBitmap(index: Int): Bitmap? {
        return if (index >= 0 && metaDataList.size > index) {
            val holder = bitmapGetter as ScreenHolder
            val fileName = metaDataList[index].fileKey
            val orientation = holder.context.resources.configuration.orientation
            // cached per file and orientation
            val key = fileName + orientation
            var bitmap = BitmapCache.getInstance().cache.get(key)

            // A recycled cached bitmap counts as a miss and is decoded again.
            if (bitmap == null || bitmap.isRecycled) {
                var format = holder.imageFormat

                // the image format is detected once from the stored screen file
                if (format == null) {
                    val file: File = ScreenImageFile(holder.context, holder.screen)

                    // A missing file or a read error falls back to ImageFormat.UNKNOWN, which is
                    // still stored on the holder, so detection is not repeated.
                    format = if (file.exists()) {
                        try {
                            holder.context.openFileInput(file.name).use { AppHelper.detectImageFormat(it) }
                        } catch (e: IOException) {
                            Timber.w(e)
                            ImageFormat.UNKNOWN
                        }
                    } else
                        ImageFormat.UNKNOWN

                    holder.imageFormat = format
                }

                try {
                    // Decode errors are logged and not rethrown; only a non-null result is put in
                    // the cache.
                    bitmap = AppHelper.decodeBitmap(fileName, format, holder.context)

                    if (bitmap != null)
                        BitmapCache.getInstance().cache.put(key, bitmap)
                } catch (e: IOException) {
                    Timber.w(e)
                }
            }

            bitmap
        } else
            null
    }

    /**
     * Binds the slices into the target group as ImageViews and keeps only those around the
     * viewport loaded.
     */
    private class ScreenImageBinder(
            private val screenImage: ScreenImage,
            private val viewGroup: ViewGroup,
            private val matrix: Matrix,
            private val scale: Float,
            private val listener: RenderListener
    ) : RenderCallback {
        /**
         * Pending load subscriptions keyed by child position, so loads for children leaving the
         * range can be cancelled.
         */
        private val disposables = SparseArray<Disposable>()
        /**
         * Last applied visible range; -1 until the first range is computed, and an unchanged range
         * skips all work.
         */
        private var firstVisible = -1
        private var lastVisible = -1
        private var viewportHeight = -1

        /**
         * Viewport height, read once from AppHelper and then cached; -1 means it has not been read
         * yet.
         */
        private val height: Int
            get() {
                if (viewportHeight == -1)
                    viewportHeight = AppHelper.viewportHeight(viewGroup.context)

                return viewportHeight
            }

        override fun onReady() {
            // Each child gets the scaled common width and its own slice's scaled height, e.g. a
            // 400-pixel slice at scale 1.5 is 600 high.
            val width = (screenImage.width * scale).toInt()
            val imageViewCount = screenImage.count

            for (i in 0 until imageViewCount) {
                val h = screenImage.metaDataList[i].height
                val height = (h * scale).toInt()
                val imageView = ImageView(viewGroup.context)

                imageView.scaleType = ImageView.ScaleType.MATRIX
                imageView.imageMatrix = matrix

                val params = LinearLayout.LayoutParams(width, height)

                // Index -1 appends, keeping child order equal to slice order.
                viewGroup.addView(imageView, -1, params)
            }

            var scrollablePhotosView: ObservableScrollView? = null
            var current: ViewParent? = viewGroup.parent

            // Walks up the parent chain to the nearest ObservableScrollView; other scroll
            // containers are not recognised.
            while (current != null) {
                if (current is ObservableScrollView) {
                    scrollablePhotosView = current
                    break
                } else
                    current = current.parent
            }

            if (scrollablePhotosView != null) {
                scrollablePhotosView.setScrollChangeListener(object : ObservableScrollView.ScrollChangeListener {
                    override fun onScrolled(scrollview: View, x: Int, y: Int, oldx: Int, oldy: Int) {
                        onBoundsChanged(x, y, oldx, oldy)
                    }
                })

                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Top equal to bottom means the group has no height yet, so this pass is
                        // ignored and a later layout is awaited.
                        if (viewGroup.top == viewGroup.bottom)
                            return

                        // Removed on the first real layout, so the initial range is computed once.
                        viewGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val r = Rect(
                                viewGroup.left,
                                viewGroup.top,
                                viewGroup.right,
                                height // viewport height
                        )

                        updateVisibleRange(r)
                    }
                }

                viewGroup.viewTreeObserver.addOnGlobalLayoutListener(listener)
            } else { // no scroll view: load every image
                for (i in 0 until viewGroup.childCount) {
                    loadImage(i)
                }
            }

            viewGroup.requestLayout()
        }

        override fun onBoundsChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
            // The visible rectangle starts at the scroll offset below the group's top and spans
            // one viewport height.
            val top = viewGroup.top + y
            val bot = top + height
            val r = Rect(viewGroup.left, top, viewGroup.right, bot)

            updateVisibleRange(r)
        }

        private fun loadImage(position: Int) {
            val view = viewGroup.getChildAt(position)

            if (view is ImageView && view.drawable == null) {
                // Size check and read happen under the lock; a position past the list throws.
                val metaData = synchronized(screenImage.lock) {
                    if (position >= screenImage.metaDataList.size)
                        null
                    else
                        screenImage.metaDataList[position]
                } ?: throw ProttPreviewException()

                // A missing bitmap becomes an error carrying the slice metadata, which reaches
                // listener.onError.
                SingleFromCallable(Callable<Bitmap> {
                    screenImage.loadBitmap(position)
                            ?: throw ProttPreviewException(metaData)
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ThumbnailObserver(view, metaData, position))
            }
        }

        /**
         * Children with bottoms 500, 1000, 1500 and 2000 and a rectangle from 600 to 1400 give
         * first 1 and last 2, so children 0 to 3 are loaded.
         */
        private fun updateVisibleRange(r: Rect) {
            var first = -1
            val count = viewGroup.childCount
            var i = 0
            while (i < count) {
                val v = viewGroup.getChildAt(i)
                if (r.top <= v.bottom) {
                    first = i
                    break
                }
                i++
            }

            // No child reaches the rectangle's top, so nothing is visible and the previous state
            // is kept.
            if (first < 0)
                return

            var last = -1
            i = 0
            while (i < count) {
                val v = viewGroup.getChildAt(i)
                if (r.top <= v.bottom) {
                    // Children are stacked, so the first child starting below the rectangle ends
                    // the scan.
                    if (r.bottom < v.top) {
                        break
                    } else
                        last = i
                }
                i++
            }

            if (last < 0)
                return

            if (firstVisible == first && lastVisible == last)
                return

            firstVisible = first
            lastVisible = last
            i = 0

            val cnt = viewGroup.childCount
            while (i < cnt) {
                // One extra child above and below stays loaded, so an image is already there when
                // it scrolls in.
                if (i >= firstVisible - 1 && i <= lastVisible + 1) {
                    loadImage(i)
                } else {
                    val imageView = viewGroup.getChildAt(i)
                    if (imageView is ImageView) {
                        // Clearing the drawable lets loadImage run again when this child returns
                        // to the range.
                        imageView.setImageDrawable(null)

                        val d = disposables[i]

                        // Cancels a load still in flight for this child.
                        if (d != null && !d.isDisposed)
                            d.dispose()
                    }
                }
                i++
            }

            viewGroup.requestLayout()
        }

        private inner class ThumbnailObserver(imageView: ImageView,
                                              private val metaData: DividedFileMetaData,
                                              private val position: Int) : SingleObserver<Bitmap> {
            /**
             * A weak reference keeps a pending load from holding a removed view; if the view is
             * gone, the bitmap is dropped but success is still reported.
             */
            private val imageViewRef = WeakReference(imageView)

            override fun onSubscribe(d: Disposable) {
                // SparseArray.append replaces an existing entry for the same position, so only the
                // newest subscription per child is kept.
                disposables.append(position, d)
            }

            override fun onError(e: Throwable) {
                listener.onError(metaData, e)
            }

            override fun onSuccess(value: Bitmap) {
                val imageView = imageViewRef.get()

                imageView?.setImageBitmap(value)

                listener.onSuccess(metaData)
            }
        }
    }
}
