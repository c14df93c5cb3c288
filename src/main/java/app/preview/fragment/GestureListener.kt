/*
 * Turns touch events from TransitionTouchHandler into preview actions on a PreviewView. A
 * touch-down plays the gesture transition for the whole list. Each recognized gesture calls
 * playGesture with the full list and a fixed name, and touch end shows the transition view.
 */
package app.preview.fragment

import app.preview.model.GestureConfig
import app.preview.ui.TransitionTouchHandler
import app.preview.ui.TransitionView

/**
 * previewView must be a PreviewFragment: the cast that supplies transitionParentView to the
 * handler throws ClassCastException at construction for any other implementation.
 */
internal class GestureListener(
    private val previewView: PreviewView,
    private val gestures: List<GestureConfig>,
) : TransitionTouchHandler(
    (previewView as PreviewFragment).transitionParentView
) {

    override fun onTransitionDown(transitionView: TransitionView) =
        previewView.playGestureTransition(gestures, transitionView)

    override fun onTransitionSwipeLeft(transitionView: TransitionView) =
        previewView.playGesture(gestures, "swipeleft", transitionView)

    override fun onTransitionSwipeRight(transitionView: TransitionView) =
        previewView.playGesture(gestures, "swiperight", transitionView)

    override fun onTransitionSwipeUp(transitionView: TransitionView) =
        previewView.playGesture(gestures, "swipeup", transitionView)

    override fun onTransitionSwipeDown(transitionView: TransitionView) =
        previewView.playGesture(gestures, "swipedown", transitionView)

    override fun onTransitionSingleTap(transitionView: TransitionView) =
        previewView.playGesture(gestures, "tap", transitionView)

    override fun onTransitionDoubleTap(transitionView: TransitionView) =
        previewView.playGesture(gestures, "doubletap", transitionView)

    /**
     * Long press is named "hold", and the two scale callbacks below map scale up to "pinchout" and
     * scale down to "pinchin".
     */
    override fun onTransitionLongPress(transitionView: TransitionView) =
        previewView.playGesture(gestures, "hold", transitionView)

    override fun onTransitionScaleUp(transitionView: TransitionView) =
        previewView.playGesture(gestures, "pinchout", transitionView)

    override fun onTransitionScaleDown(transitionView: TransitionView) =
        previewView.playGesture(gestures, "pinchin", transitionView)

    override fun onTransitionTouchEnd(transitionView: TransitionView) =
        previewView.showTransition(transitionView)
}
