/*
 * Lays out one preview screen so that its screenshot, header and footer strips and tappable
 * transition areas all share one scale, taken from the view's measured width. layoutTransitions
 * must run first. It derives the scroll ratio and stores it on viewModel, and it positions the
 * scroll view when an overlay exists. It sizes the header and footer bitmaps, shows the main image
 * and then waits for a global layout pass. applyTransitions then clears the three transition
 * layouts and adds each drawable hint to the body, and also to the header or footer band it
 * overlaps. viewModel must be assigned before either call, while previewScreen and screenImage
 * load lazily on first read.
 */
package com.zalrora.android.preview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import app.preview.binding.ScreenViewBinding
import app.support.AppHelper
import app.preview.filter.StepFilter
import app.preview.model.GestureConfig
import app.preview.model.PreviewScreen
import app.preview.model.ScreenInfo
import app.preview.model.Transition
import app.preview.render.ImageRenderer
import app.preview.ui.PreviewClickListener
import app.preview.ui.PreviewDataLoader
import app.preview.ui.PreviewLayoutListener
import app.preview.ui.PreviewStateLoader
import app.preview.ui.PreviewViewModel
import app.preview.ui.TransitionView

import com.zalrora.android.R

import java.io.File

class PreviewScreenView(ctx: Context, attrs: AttributeSet?) :
        RelativeLayout(ctx, attrs) {

    /**
     * Inflated with attachToParent true, so the bound children become children of this layout as
     * soon as the view is constructed.
     */
    val binding = ScreenViewBinding.inflate(LayoutInflater.from(ctx), this, true)
    /**
     * The loader is the lazy initializer, called with this view on first access; every later read
     * returns that same instance.
     */
    private val previewScreen: PreviewScreen by lazy(PreviewDataLoader(this))
    private val screenImage: ImageRenderer by lazy(PreviewStateLoader(this))
    /**
     * Must be assigned before layoutTransitions, applyTransitions or hint methods run, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PreviewViewModel
    /**
     * Top of the footer band in view pixels, set by layoutTransitions and passed to footer hints
     * in applyTransitions. For example, screenshotHeight 2000, fixedFooterHeight 200 and ratio 0.5
     * give 900.
     */
    var footerOffset: Int = 0

    init {
        // Disabling clipping lets children draw outside this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Hooks the observer's image-view state into the main image before drawing screenImage at the
     * given scale, then shows it.
     */
    private fun setMainScreenImage(scale: Float) {
        binding.mainImageView.apply {
            setScreenImageListener(viewModel.previewScreenObserver.getPreviewImageViewState())
            showScreenImage(screenImage, scale)
            visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing unless the project enables tap highlighting; otherwise it marks the tapped view
     * and, if any steps pass the filter, reveals the GestureHintsView whose transitionId matches.
     */
    fun highlightTransition(gestures: List<GestureConfig>, transitionView: TransitionView) {
        if (!previewScreen.project.isHighlightTap) return
        transitionView.setBackgroundResource(R.drawable.preview_transition_highlight_active_tap)
        if (StepFilter.filterEnabledSteps(gestures).isNotEmpty()) {
            val id = transitionView.transition.id
            binding.transitionLayout.apply {
                (0..childCount).map { getChildAt(it) }.firstOrNull { it is GestureHintsView && id == it.transitionId }
                    ?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An overlay switches layout to positioned mode, in which header and footer bitmaps and the
     * thumbnail are skipped.
     */
    fun hasPosition() = previewScreen.overlay != null

    fun scaleImageView(
        imageView: ImageView,
        backgroundBitmap: Bitmap,
        measuredWidth: Float,
        scrollRatio: Float
    ) {

        // Starting from a fresh identity matrix stops scales from piling up when layout runs again
        // on the same view.
        imageView.imageMatrix = Matrix()

        val height = backgroundBitmap.height * scrollRatio
        val matrix = imageView.imageMatrix
        matrix.postScale(scrollRatio, scrollRatio)
        imageView.imageMatrix = matrix
        imageView.minimumWidth = measuredWidth.toInt()
        // Minimum size matches the scaled bitmap, e.g. a 400-pixel-tall bitmap at ratio 0.5 needs
        // 200.
        imageView.minimumHeight = height.toInt()
    }

    /**
     * Only non-overlay screens get a thumbnail: a file is decoded directly, otherwise sizing waits
     * for the next pre-draw pass.
     */
    fun showThumbnail(screen: ScreenInfo, thumb: File?) {

        if (!hasPosition()) {
            if (thumb != null) {
                // show thumb
                val options = BitmapFactory.Options().apply {
                    // RGB_565 stores two bytes per pixel and has no alpha channel.
                    inPreferredConfig = Bitmap.Config.RGB_565
                }
                // decodeFile returns null when the file can't be decoded, which leaves the image
                // view empty.
                binding.thumbImageView.setImageBitmap(
                    BitmapFactory.decodeFile(
                        thumb.absolutePath,
                        options
                    )
                )
                binding.thumbImageView.visibility = View.VISIBLE
            } else {
                // size the thumb placeholder before it is drawn
                binding.thumbImageView.let {
                    // The same observer is handed to the listener so it can unregister itself
                    // after running once.
                    with(it.viewTreeObserver) {
                        addOnPreDrawListener(
                            ThumbnailPreDrawListener(
                                it,
                                this,
                                screen
                            )
                        )
                    }
                }
            }
        } else {
            binding.thumbImageView.visibility = View.GONE
        }
    }

    fun getScrollPosition(): Int {
        return binding.transitionScrollView.scrollY
    }

    fun getTransitionParentView(): View {
        return binding.transitionScrollView
    }

    companion object {

        /**
         * Gives static helpers and callers access to the private lazy screen; the first call
         * triggers loading.
         */
        @JvmStatic
        fun getPreviewScreenFromView(view: PreviewScreenView): PreviewScreen {
            return view.previewScreen
        }

        @JvmStatic
        fun layoutTransitions(view: PreviewScreenView) {
            //Find layout size after binding in XML
            //use the final screen widths to find ration to apply to this screen

            val measuredWidth = view.binding.root.measuredWidth
            // Holds the root's measured width as a float, despite its name.
            val offsetY = measuredWidth.toFloat()

            //This is the scaling ratio for screenshots in transitions, calculated from the
            //width of the containing view.
            val scrollRatio = if (view.hasPosition()) {
                // With an overlay, the ratio is origin width over image width times the observer's
                // scale, e.g. 1440 / 720 = 2, times 0.5 gives 1.0.
                val magnification = view.previewScreen.screen.screenshotOriginWidth.toFloat() / view.screenImage.width
                magnification * view.viewModel.previewScreenObserver.getScale()
            } else {
                // Without an overlay the image fills the width, e.g. 1080 / 720 gives 1.5.
                offsetY / view.screenImage.width
            }
            // Stored on the view model so the rest of this method, and code reading it later, use
            // one ratio.
            view.viewModel.scrollRatio = scrollRatio

            if (view.hasPosition()) {
                view.previewScreen.overlay?.let {
                    val measuredWidth2 = view.binding.root.measuredWidth.toFloat()
                    val displayHeight = AppHelper.getDisplayHeight(view.context)
                    val position = it.position
                    val lp =
                        view.binding.transitionScrollView.layoutParams as RelativeLayout.LayoutParams
                    // Customized positions scale by measured width over the current screen's
                    // origin width, e.g. 1080 / 1440 = 0.75; rule positions use the scroll ratio
                    // and image instead.
                    if (position.isCustomized()) {
                        val screen2 = view.viewModel.previewScreenObserver.getCurrentScreen()
                        position.applyCustomizedParams(
                            lp,
                            view.previewScreen.screen.screenshotHeight,
                            measuredWidth2 / screen2.screenshotOriginWidth,
                            displayHeight
                        )

                        // Reassigning layoutParams makes the view request a new layout with the
                        // edited values.
                        view.binding.transitionScrollView.layoutParams = lp
                    } else {
                        position.applyRuleParams(
                            lp,
                            view.screenImage,
                            view.viewModel.scrollRatio,
                            measuredWidth2,
                            displayHeight.toFloat()
                        )

                        view.binding.transitionScrollView.layoutParams = lp
                    }
                    // In overlay mode the scroll view and root wrap their content instead of
                    // filling, so only the positioned area takes space.
                    view.binding.transitionScrollView.isFillViewport = false
                    val transitionScroll = view.binding.transitionScrollView.layoutParams
                    transitionScroll.width = LayoutParams.WRAP_CONTENT
                    view.binding.transitionScrollView.layoutParams = transitionScroll

                    val screenRootLayout = view.binding.layoutScreenRoot.layoutParams.apply {
                        width = LayoutParams.WRAP_CONTENT
                        height = LayoutParams.WRAP_CONTENT
                    }
                    view.binding.layoutScreenRoot.layoutParams = screenRootLayout
                }
            }

            // One listener instance serves both the header and the footer transition layouts.
            val clickListener = PreviewClickListener(view)
            val measuredWidth2 = view.binding.root.measuredWidth.toFloat()

            view.binding.headerTransitionLayout.setOnClickListener(clickListener)

            // The header strip appears only without an overlay, with a positive fixedHeaderHeight
            // and a non-null placeholder bitmap.
            if (view.hasPosition() || view.previewScreen.screen.fixedHeaderHeight <= 0) {
                view.binding.headerImageView.visibility = View.GONE
            } else {
                val h_scroll_ratio = view.viewModel.scrollRatio
                val header_backgroundBitmap = view.screenImage.placeholder
                if (header_backgroundBitmap == null) {
                    view.binding.headerImageView.visibility = View.GONE
                } else {
                    view.binding.headerImageView.apply {
                        setImageBitmap(header_backgroundBitmap)
                        view.scaleImageView(
                            this,
                            header_backgroundBitmap,
                            measuredWidth2,
                            h_scroll_ratio
                        )
                        visibility = View.VISIBLE
                        isClickable = false
                        // The listener consumes touches only on opaque pixels, per
                        // PixelTouchListener below.
                        setOnTouchListener(PixelTouchListener(h_scroll_ratio))
                    }
                    // The header transition layout matches the scaled strip, e.g. a 300-pixel
                    // placeholder at 1.5 gives 450, so hotspots line up with it.
                    val height = (header_backgroundBitmap.height * h_scroll_ratio).toInt()

                    val headerLayout = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        height
                    )

                    view.binding.headerTransitionLayout.layoutParams = headerLayout
                }

            }

            view.binding.footerTransitionLayout.setOnClickListener(clickListener)
            // Computed even when the footer strip is hidden, because applyTransitions reads it for
            // footer hints.
            view.footerOffset =
                ((view.previewScreen.screen.screenshotHeight - view.previewScreen.screen.fixedFooterHeight).toFloat() * view.viewModel.scrollRatio).toInt()

            //If a position has been defined, ignore bitmaps
            if (view.hasPosition() || view.previewScreen.screen.fixedFooterHeight <= 0) {
                view.binding.footerImageView.visibility = View.GONE
            } else {
                val f_scroll_ratio = view.viewModel.scrollRatio
                // The footer uses the renderer's fallback bitmap, while the header uses its
                // placeholder.
                val footer_background_bitmap = view.screenImage.fallback
                if (footer_background_bitmap == null) {
                    view.binding.footerImageView.visibility = View.GONE
                } else {
                    view.binding.footerImageView.apply {
                        setImageBitmap(footer_background_bitmap)
                        view.scaleImageView(
                            this,
                            footer_background_bitmap,
                            measuredWidth2,
                            f_scroll_ratio
                        )
                        visibility = View.VISIBLE
                        isClickable = false
                        setOnTouchListener(PixelTouchListener(f_scroll_ratio))
                    }
                    val height = (footer_background_bitmap.height * f_scroll_ratio).toInt()
                    // Despite its name, this sizes the footer transition layout to the scaled
                    // footer bitmap height.
                    val headerLayout = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        height
                    )

                    view.binding.footerTransitionLayout.layoutParams = headerLayout
                }
            }

            // The main image uses the same ratio as the header and footer so all three bands
            // align.
            view.setMainScreenImage(view.viewModel.scrollRatio)

            // Continue once the main image has been laid out
            view.binding.mainImageView.apply {
                // Further layout work is left to PreviewLayoutListener, which gets the measured
                // width once the main image has been laid out.
                viewTreeObserver.addOnGlobalLayoutListener(
                    PreviewLayoutListener(
                        view, measuredWidth2
                    )
                )
            }
        }

        /**
         * Each call replaces all hints on all three layouts, and footer placement relies on
         * footerOffset from layoutTransitions.
         */
        @JvmStatic
        fun applyTransitions(view: PreviewScreenView, hints: List<Transition>, scale: Float) {
            // Fails early when the view model has not been set
            view.viewModel

            view.binding.apply {
                transitionLayout.scale = scale
                headerTransitionLayout.scale = scale
                footerTransitionLayout.scale = scale

                // Remove any existing transition views
                transitionLayout.removeAllViews()
                headerTransitionLayout.removeAllViews()
                footerTransitionLayout.removeAllViews()
            }

            // Place transition hints on screen
            hints.forEach { hint ->
                val gestures =
                    view.previewScreen.gestures.filter { it.isEnable }
                        .filter { it.transitionId == hint.id }

                // A time-based gesture turns the hint into a screen transition that the observer
                // records; no view is added for it.
                val isScreenTypeTransition = gestures.firstOrNull { it.isEnable && it.isTimeTransition }
                isScreenTypeTransition?.let {
                    view.viewModel.previewScreenObserver.recordTransition(hint, isScreenTypeTransition)
                    //Screen type transitions should not be drawn
                    return@forEach
                }

                // A hint starting above the fixed header height is also placed in the header, e.g.
                // a header of 200 with styleTop 150.
                if (hint.styleTop < view.previewScreen.screen.fixedHeaderHeight &&
                    view.binding.headerLayout.visibility == View.VISIBLE
                ) {
                    val transitionStepConfig = view.viewModel.previewScreenObserver.findTransition(gestures)

                    view.binding.headerTransitionLayout.addTransition(hint, gestures, transitionStepConfig)
                }

                // A hint reaching past the footer's top also goes in the footer, e.g. 1700 + 150 =
                // 1850 > 2000 - 200.
                val isTransitionInFooterArea = hint.styleTop + hint.styleHeight >
                        view.previewScreen.screen.screenshotHeight - view.previewScreen.screen.fixedFooterHeight

                if (isTransitionInFooterArea && view.binding.footerLayout.visibility == View.VISIBLE) {
                    val footerOffset = view.footerOffset
                    val transitionStepConfig = view.viewModel.previewScreenObserver.findTransition(gestures)
                    view.binding.footerTransitionLayout.addTransition(hint, gestures, transitionStepConfig, footerOffset.toFloat())
                }

                // Every drawn hint is added to the body layout with gesture hints, whether or not
                // a header or footer copy was made.
                val transitionStepConfig = view.viewModel.previewScreenObserver.findTransition(gestures)
                view.binding.transitionLayout.addTransition(hint, gestures, transitionStepConfig, showGestureHints = true)
            }
        }
    }

    fun showHints() {
        // Hints show only if the project enables them, in all three layouts together.
        if (!previewScreen.project.isShowHint) return
        binding.headerTransitionLayout.showHints()
        binding.footerTransitionLayout.showHints()
        binding.transitionLayout.showHints()
    }

    fun hideTapHighlight(transitionView: TransitionView?) {
        if (!previewScreen.project.isHighlightTap) return
        transitionView?.let {
            // The 75 ms delay keeps the highlight visible briefly; Handler() posts to the calling
            // thread's Looper.
            Handler().postDelayed({
                it.setBackgroundResource(R.drawable.preview_transition_transparent)
                val id = it.transition.id
                binding.transitionLayout.apply {
                    (0..childCount).map { getChildAt(it) }.find { it is GestureHintsView && id == it.transitionId }
                        ?.visibility = View.INVISIBLE
                }
            }, 75L)
        }
    }

    fun setScrollable(scrollable: Boolean) {
        binding.transitionScrollView.scrollable = scrollable
    }

    /**
     * Decides whether a touch on a scaled image hits an opaque pixel, so only non-transparent
     * parts of header and footer strips take the touch.
     */
    class PixelTouchListener(private val scrollRatio: Float) :
            View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            var outcome = false
            var x: Float
            var y: Float
            val view = v as ImageView
            // Throws ClassCastException if the drawable isn't a BitmapDrawable; it's attached only
            // to image views given bitmaps.
            val drawable = view.drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            if (bitmap != null) {
                val imgViewW = bitmap.width
                val imgViewH = bitmap.height
                // Touch coordinates are divided by the ratio back into bitmap pixels, e.g. 300 at
                // 1.5 maps to 200.
                x = event.x / scrollRatio
                if (x < 0) {
                    x = 0f
                } else if (x >= imgViewW) {
                    // Clamped into range, e.g. 720 on a 720-wide bitmap becomes 719, so getPixel
                    // stays in bounds.
                    x = (imgViewW - 1).toFloat()
                }
                y = event.y / scrollRatio
                if (y < 0) {
                    y = 0f
                } else if (y >= imgViewH) {
                    y = (imgViewH - 1).toFloat()
                }
                val point = Point(x.toInt(), y.toInt())
                val pixel = bitmap.getPixel(point.x, point.y)
                // The whole ARGB value is compared with 0, so only that exact value counts as not
                // hit.
                outcome = pixel != Color.TRANSPARENT
            }
            return outcome
        }
    }

}
