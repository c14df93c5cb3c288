/*
 * Maps each supported gesture to a string key, a label string resource, and drawable resources for
 * its on and off states. fromName turns a key such as "swipeup" into its constant by a linear
 * search over values(). It throws IllegalArgumentException when no key matches, which includes a
 * null name, since equals(null) is false. Callers choose the label and icon fields from the
 * constant they get back.
 */
package app.support;

import com.zalrora.android.R;

/**
 * Mapping of gesture names to labels and button images.
 */
public enum GestureType {
    /**
     * Arguments run in this order: key, label, on/off icons, small on/off icons, then tab on/off
     * icons.
     */
    TAP("tap", R.string.label_gesture_tap,
            R.drawable.ic_gesture_tap_on, R.drawable.ic_gesture_tap_off,
            R.drawable.ic_gesture_tap_on_sm, R.drawable.ic_gesture_tap_off_sm,
            R.drawable.ic_gesture_tap_tab_on, R.drawable.ic_gesture_tap_tab_off),
    DOUBLE_TAP("doubletap", R.string.label_gesture_double_tap,
            R.drawable.ic_gesture_doubletap_on, R.drawable.ic_gesture_doubletap_off,
            R.drawable.ic_gesture_doubletap_on_sm, R.drawable.ic_gesture_doubletap_off_sm,
            R.drawable.ic_gesture_doubletap_tab_on, R.drawable.ic_gesture_doubletap_tab_off),
    HOLD("hold", R.string.label_gesture_hold,
            R.drawable.ic_gesture_taphold_on, R.drawable.ic_gesture_taphold_off,
            R.drawable.ic_gesture_taphold_on_sm, R.drawable.ic_gesture_taphold_off_sm,
            R.drawable.ic_gesture_taphold_tab_on, R.drawable.ic_gesture_taphold_tab_off),
    SWIPE_UP("swipeup", R.string.label_gesture_swipe_up,
            R.drawable.ic_gesture_swipeup_on, R.drawable.ic_gesture_swipeup_off,
            R.drawable.ic_gesture_swipeup_on_sm, R.drawable.ic_gesture_swipeup_off_sm,
            R.drawable.ic_gesture_swipeup_tab_on, R.drawable.ic_gesture_swipeup_tab_off),
    SWIPE_DOWN("swipedown", R.string.label_gesture_swipe_down,
            R.drawable.ic_gesture_swipedown_on, R.drawable.ic_gesture_swipedown_off,
            R.drawable.ic_gesture_swipedown_on_sm, R.drawable.ic_gesture_swipedown_off_sm,
            R.drawable.ic_gesture_swipedown_tab_on, R.drawable.ic_gesture_swipedown_tab_off),
    SWIPE_LEFT("swipeleft", R.string.label_gesture_swipe_left,
            R.drawable.ic_gesture_swipeleft_on, R.drawable.ic_gesture_swipeleft_off,
            R.drawable.ic_gesture_swipeleft_on_sm, R.drawable.ic_gesture_swipeleft_off_sm,
            R.drawable.ic_gesture_swipeleft_tab_on, R.drawable.ic_gesture_swipeleft_tab_off),
    SWIPE_RIGHT("swiperight", R.string.label_gesture_swipe_right,
            R.drawable.ic_gesture_swiperight_on, R.drawable.ic_gesture_swiperight_off,
            R.drawable.ic_gesture_swiperight_on_sm, R.drawable.ic_gesture_swiperight_off_sm,
            R.drawable.ic_gesture_swiperight_tab_on, R.drawable.ic_gesture_swiperight_tab_off),
    PINCH_IN("pinchin", R.string.label_gesture_pinch_in,
            R.drawable.ic_gesture_pinchin_on, R.drawable.ic_gesture_pinchin_off,
            R.drawable.ic_gesture_pinchin_on_sm, R.drawable.ic_gesture_pinchin_off_sm,
            R.drawable.ic_gesture_pinchin_tab_on, R.drawable.ic_gesture_pinchin_tab_off),
    PINCH_OUT("pinchout", R.string.label_gesture_pinch_out,
            R.drawable.ic_gesture_pinchout_on, R.drawable.ic_gesture_pinchout_off,
            R.drawable.ic_gesture_pinchout_on_sm, R.drawable.ic_gesture_pinchout_off_sm,
            R.drawable.ic_gesture_pinchout_tab_on, R.drawable.ic_gesture_pinchout_tab_off);

    /**
     * Keys match case-sensitively, so "tap" returns TAP while "Tap" or "TAP" throws.
     */
    public static GestureType fromName(String name) {
        for (GestureType type : GestureType.values()) {
            if (type.key.equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown gesture name. [" + name + "]");
    }

    /**
     * Lowercase key used in names passed to fromName; each constant has a distinct one, so the
     * search finds at most one match.
     */
    public String key;
    /**
     * String resource for the gesture's display label.
     */
    public int labelRes;
    /**
     * Drawable pair for the on and off states of the regular icon.
     */
    public int iconOnRes;
    public int iconOffRes;
    /**
     * Drawable pair for the on and off states of the tab icon.
     */
    public int tabIconOnRes;
    public int tabIconOffRes;

    /**
     * Fields are public and not final, so a value set through any reference is seen by every user
     * of that constant.
     */
    GestureType(String key, int labelRes,
                int iconOnRes, int iconOffRes,
                int smallIconOnRes, int smallIconOffRes,
                int tabIconOnRes, int tabIconOffRes) {
        this.key = key;
        this.labelRes = labelRes;
        this.iconOnRes = iconOnRes;
        this.iconOffRes = iconOffRes;
        this.tabIconOnRes = tabIconOnRes;
        this.tabIconOffRes = tabIconOffRes;
    }
}
