/*
 * Operations a preview screen exposes to gesture handling and timed transitions.
 */
package app.preview.fragment

import app.preview.model.GestureConfig
import app.preview.model.OverlaySetting
import app.preview.ui.TransitionView

interface PreviewView {

    fun clearTransitions()

    fun showMessage(message: String)

    fun hideLoading()

    fun isInteractive(): Boolean
    fun showScreen(overlaySetting: OverlaySetting)
    fun playGestureTransition(
        allGestures: List<GestureConfig>,
        transitionView: TransitionView
    )

    /**
     * transitionView may be null: TimedTransitionController passes null together with the name
     * "timetransition".
     */
    fun playGesture(
        allGestures: List<GestureConfig>,
        gestureName: String,
        transitionView: TransitionView?
    )

    fun showContent()

    fun showTransition(transitionView: TransitionView)
}
