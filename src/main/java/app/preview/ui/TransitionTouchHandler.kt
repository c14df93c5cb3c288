/*
 * Turns touches on TransitionView instances into tap, double tap, long press, pinch and swipe
 * callbacks that subclasses override. Each event goes first to a GestureDetector and, if that
 * doesn't consume it, to a ScaleGestureDetector; once a pinch begins, events go only to the scale
 * detector until the pinch ends. Down records the start point, and up compares the final offset
 * with the direction locked during the gesture, firing at most one swipe callback. One-finger
 * scrolls move the parent view.
 */
package app.preview.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.abs

open class TransitionTouchHandler(private val parentView: View) : View.OnTouchListener {

    companion object {

        private val TAG = TransitionTouchHandler::class.java.simpleName

        private const val SWIPE_NONE = 0
        private const val SWIPE_UP = 1
        private const val SWIPE_DOWN = 2
        private const val SWIPE_LEFT = 3
        private const val SWIPE_RIGHT = 4

        /**
         * Minimum travel in pixels along the dominant axis for a swipe.
         */
        private const val SWIPE_THRESHOLD = 120
    }

    private val gestureDetector: GestureDetector
    private val scaleDetector: ScaleGestureDetector
    private lateinit var transitionView: TransitionView
    /**
     * Pointer count of the latest event; onScroll pans the parent only when it is 1.
     */
    private var pointerCount = 0
    private var downX = 0.0F
    private var downY = 0.0F
    /**
     * First non-none direction seen during the gesture; reset on up.
     */
    private var swipeDirection = SWIPE_NONE
    private var scaling = false

    init {
        gestureDetector = GestureDetector(parentView.context, GestureListener())
        gestureDetector.setOnDoubleTapListener(DoubleTapListener())
        scaleDetector = ScaleGestureDetector(parentView.context, ScaleListener())
    }

    /**
     * Measures the event's offset from the down point on the dominant axis; e.g. dx=-150, dy=40
     * gives SWIPE_LEFT, while dx=100, dy=30 gives SWIPE_NONE. Ties go to the Y axis.
     */
    fun detectSwipeDirection(event: MotionEvent): Int {
        try {
            val deltaY = event.y - downY
            val deltaX = event.x - downX

            val swipeDirection = if (abs(deltaX) > abs(deltaY)) { // X is dominant
                if (abs(deltaX) > SWIPE_THRESHOLD) {
                    if (deltaX > 0) SWIPE_RIGHT else SWIPE_LEFT
                } else {
                    SWIPE_NONE
                }

            } else { // Y is dominant
                if (abs(deltaY) > SWIPE_THRESHOLD) {
                    if (deltaY > 0) SWIPE_DOWN else SWIPE_UP

                } else {
                    SWIPE_NONE
                }
            }

            // Only the first detected direction is kept, so the direction found on up must match
            // it for a swipe to fire.
            if (this.swipeDirection == SWIPE_NONE && swipeDirection > SWIPE_NONE) {
                this.swipeDirection = swipeDirection
            }
            return swipeDirection

        } catch (exception: Exception) {
            exception.message
        }
        return SWIPE_NONE
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Touches on any other view are left unhandled.
        if (v !is TransitionView) {
            return false
        }
        // Stored so the detector callbacks, which receive no view, can report the touched view.
        transitionView = v
        pointerCount = event.pointerCount
        // While pinching, the gesture detector is bypassed, so no scroll or tap fires mid-pinch.
        if (scaling) {
            return scaleDetector.onTouchEvent(event)
        }

        var handled: Boolean

        //Gesture
        handled = gestureDetector.onTouchEvent(event)

        //Handle scaling
        if (!handled) {
            handled = scaleDetector.onTouchEvent(event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y

                // Keeps the parent from intercepting the gesture until up.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP -> {
                v.parent.requestDisallowInterceptTouchEvent(false)

                val direction = detectSwipeDirection(event)
                // Example: flinging left and lifting past the threshold fires
                // onTransitionSwipeLeft; if the up offset is under the threshold, the result is
                // NONE and nothing fires.
                if (direction == swipeDirection) {
                    when (direction) {
                        SWIPE_LEFT -> {
                            onTransitionSwipeLeft(v)
                        }

                        SWIPE_RIGHT -> {
                            onTransitionSwipeRight(v)
                        }

                        SWIPE_UP -> {
                            onTransitionSwipeUp(v)
                        }

                        SWIPE_DOWN -> {
                            onTransitionSwipeDown(v)
                        }
                    }
                }
                swipeDirection = SWIPE_NONE
                pointerCount = 0

                // Called on every up, swipe or not.
                onTransitionTouchEnd(v)
            }
        }

        return handled
    }

    open fun onTransitionDown(transitionView: TransitionView) {

    }

    open fun onTransitionTouchEnd(transitionView: TransitionView) {

    }

    open fun onTransitionDoubleTap(transitionView: TransitionView) {

    }

    open fun onTransitionLongPress(transitionView: TransitionView) {

    }

    open fun onTransitionScaleDown(transitionView: TransitionView) {

    }

    open fun onTransitionScaleUp(transitionView: TransitionView) {

    }

    open fun onTransitionSingleTap(transitionView: TransitionView) {

    }

    open fun onTransitionSwipeLeft(transitionView: TransitionView) {

    }

    open fun onTransitionSwipeRight(transitionView: TransitionView) {

    }

    open fun onTransitionSwipeUp(transitionView: TransitionView) {

    }

    open fun onTransitionSwipeDown(transitionView: TransitionView) {

    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Scroll distances run opposite to finger travel, so scrollBy moves the content with the
         * finger.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (pointerCount == 1) {
                parentView.scrollBy(distanceX.toInt(), distanceY.toInt())
                return true
            }
            return false
        }

        /**
         * A fling only locks a direction and reports whether it counted; swipe callbacks wait for
         * up.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val swipeDirection = detectSwipeDirection(e2)
            return swipeDirection > SWIPE_NONE
        }

        override fun onDown(e: MotionEvent): Boolean {
            onTransitionDown(transitionView)
            // Returning true makes onTouch report the down as handled, so the view keeps receiving
            // the rest of the gesture.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            onTransitionLongPress(transitionView)
        }
    }

    private inner class DoubleTapListener : GestureDetector.OnDoubleTapListener {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onTransitionDoubleTap(transitionView)
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }

        /**
         * Fires only after the double-tap timeout passes without a second tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTransitionSingleTap(transitionView)
            return false
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        private var startSpan = 0.0F

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            // The span at pinch start is the baseline for onScaleEnd.
            startSpan = detector.currentSpan
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (!scaling) {
                return
            }
            scaling = false
            // The factor compares the span at the end of the pinch with the span at its begin;
            // exactly 1.0 fires neither callback.
            val diffScaleFactor = detector.currentSpan / startSpan
            // E.g. a span going from 200 to 300 gives 1.5 and scales up; 200 to 150 gives 0.75 and
            // scales down.
            if (diffScaleFactor > 1.0f) {
                onTransitionScaleUp(transitionView)
            } else if (diffScaleFactor < 1.0f) {
                onTransitionScaleDown(transitionView)
            }
            return super.onScaleEnd(detector)
        }
    }
}
