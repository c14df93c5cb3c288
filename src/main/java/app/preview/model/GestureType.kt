/*
 * Lists the recognized gesture kinds, each pairing the string label used in data with a drawable
 * for its icon. TIME_TRANSITION uses 0 instead of a drawable resource, so any code showing its
 * icon must allow for that.
 */
package app.preview.model

import com.zalrora.android.R

internal enum class GestureType(val label: String, val iconResId: Int) {
    TAP("tap", R.drawable.ic_gesture_tap_off),
    DOUBLE_TAP("doubletap", R.drawable.ic_gesture_doubletap_off),
    HOLD("hold", R.drawable.ic_gesture_taphold_off),
    SWIPE_UP("swipeup", R.drawable.ic_gesture_swipeup_off),
    SWIPE_DOWN("swipedown", R.drawable.ic_gesture_swipedown_off),
    SWIPE_LEFT("swipeleft", R.drawable.ic_gesture_swipeleft_off),
    SWIPE_RIGHT("swiperight", R.drawable.ic_gesture_swiperight_off),
    PINCH_IN("pinchin", R.drawable.ic_gesture_pinchin_off),
    PINCH_OUT("pinchout", R.drawable.ic_gesture_pinchout_off),
    TIME_TRANSITION("timetransition", 0);

    /**
     * The empty companion exists so that extension functions can be declared on
     * GestureType.Companion.
     */
    companion object {}
}
