/*
 * Opens a new preview screen as a fragment, using one of several named transition effects.
 * navigateWithEffect turns an effect name into four animation resources: enter, exit, back-enter
 * and back-exit. It picks activity or overlay variants depending on whether an overlay setting is
 * given, then hands off to navigate. navigate builds a PreviewFragment for the target screen. It
 * optionally drops the overlay that is showing, then either stacks the fragment as an overlay or
 * replaces the current screen. Each step is recorded on the back stack and runs at once.
 */
package app.preview.fragment

import app.preview.model.OverlaySetting
import com.zalrora.android.R

/**
 * The host supplies both the FragmentManager and the container id that fragments go into.
 * overlayMode decides which of the two screen ids counts as the origin for the next navigation.
 */
class PreviewNavigator(
    val fragmentManager: FragmentHost,
    val previewView: PreviewView,
    val projectId: String,
    val overlayScreenId: String?,
    val currentScreenId: String,
    val overlayMode: Boolean
) {

    /**
     * Only the listed effect names do anything; any other string matches no branch, so the call
     * returns without navigating. The flip and push branches call navigate without an overlay
     * setting, so it falls back to null and the target replaces the current screen rather than
     * being added over it.
     */
    fun navigateWithEffect(
        effect: String,
        navigateToId: String,
        anchorY: Int,
        overlaySetting: OverlaySetting?
    ) {
        // The back animations run the opposite way. For example, "slide-up" enters with slide_up
        // and returns with slide_down, and "flip-right" returns with the flip_left pair.
        when(effect) {
            "dissolve" -> navigate(navigateToId, (
                if (overlaySetting == null) {
                    R.anim.activity_fade_in
                } else {
                    R.anim.overlay_fade_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_fade_out
                } else {
                    R.anim.overlay_fade_out
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_fade_in
                } else {
                    R.anim.overlay_fade_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_fade_out
                } else {
                    R.anim.overlay_fade_out
                }), anchorY, overlaySetting)
            "flip-right" -> navigate(navigateToId,
                R.anim.activity_flip_right_in, R.anim.activity_flip_right_out,
                R.anim.activity_flip_left_in, R.anim.activity_flip_left_out, anchorY)
            "flip-left" -> navigate(navigateToId,
                R.anim.activity_flip_left_in, R.anim.activity_flip_left_out,
                R.anim.activity_flip_right_in, R.anim.activity_flip_right_out, anchorY)
            "slide-right" -> navigate(navigateToId, (
                if (overlaySetting == null) {
                    R.anim.activity_slide_right_in
                } else {
                    R.anim.overlay_sliding_right_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_right_out
                } else {
                    R.anim.overlay_sliding_right_out
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_left_in
                } else {
                    R.anim.overlay_sliding_left_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_left_out
                } else {
                    R.anim.overlay_sliding_left_out
                }), anchorY, overlaySetting)
            "slide-left" -> navigate(navigateToId, (
                if (overlaySetting == null) {
                    R.anim.activity_slide_left_in
                } else {
                    R.anim.overlay_sliding_left_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_left_out
                } else {
                    R.anim.overlay_sliding_left_out
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_right_in
                } else {
                    R.anim.overlay_sliding_right_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_right_out
                } else {
                    R.anim.overlay_sliding_right_out
                }), anchorY, overlaySetting)
            "slide-up" -> navigate(navigateToId, (
                if (overlaySetting == null) {
                    R.anim.activity_slide_up_in
                } else {
                    R.anim.overlay_sliding_up_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_up_out
                } else {
                    R.anim.overlay_sliding_up_out
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_down_in
                } else {
                    R.anim.overlay_sliding_down_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_down_out
                } else {
                    R.anim.overlay_sliding_down_out
                }), anchorY, overlaySetting)
            "slide-down" -> navigate(navigateToId, (
                if (overlaySetting == null) {
                    R.anim.activity_slide_down_in
                } else {
                    R.anim.overlay_sliding_down_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_down_out
                } else {
                    R.anim.overlay_sliding_down_out
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_up_in
                } else {
                    R.anim.overlay_sliding_up_in
                }), (
                if (overlaySetting == null) {
                    R.anim.activity_slide_up_out
                } else {
                    R.anim.overlay_sliding_up_out
                }), anchorY, overlaySetting)
            "none" -> navigate(navigateToId, (
                R.anim.activity_none), (
                R.anim.activity_none), (
                R.anim.activity_none), (
                R.anim.activity_none), anchorY, overlaySetting)
            "push-right" -> navigate(navigateToId,
                R.anim.activity_push_right_in, R.anim.activity_push_out_right,
                R.anim.activity_push_left_in, R.anim.activity_push_out_left, anchorY)
            "push-left" -> navigate(navigateToId,
                R.anim.activity_push_left_in, R.anim.activity_push_out_left,
                R.anim.activity_push_right_in, R.anim.activity_push_out_right, anchorY)
        }
    }

    /**
     * An empty screenId returns before any fragment or transaction is created.
     */
    fun navigate(screenId: String, inAnim: Int, outAnim: Int, popInAnim: Int, popOutAnim: Int,
                 anchorY: Int, overlaySetting: OverlaySetting? = null) {
        if (screenId.isEmpty()) return
        // In overlay mode the origin is overlayScreenId, which may be null; otherwise it is
        // currentScreenId.
        val fromScreenId = if (overlayMode) {
            val overlayScreenId = overlayScreenId
            overlayScreenId
        } else {
            val currentScreenId = currentScreenId
            currentScreenId
        }
        val fragment = PreviewFragment.newInstance(projectId, screenId, fromScreenId, overlaySetting, anchorY)
        val isOverlay = overlayMode
        fragmentManager.fragmentManager.beginTransaction().apply {
            // Custom animations apply only to operations added after this call, so it must come
            // before add or replace.
            setCustomAnimations(inAnim, outAnim, popInAnim, popOutAnim)
            // The pop is queued before this transaction is committed, so the current overlay
            // leaves first and the new fragment takes its place.
            if (isOverlay) {
                // Leave the overlay that is currently shown
                fragmentManager.fragmentManager.popBackStack()
            }
            // An overlay is added on top under the fixed tag "overlay", so the screen beneath
            // stays visible. A normal screen replaces whatever is in the container and is tagged
            // with its own id.
            if (overlaySetting != null) {
                add(fragmentManager.containerId, fragment, "overlay")
            } else {
                replace(fragmentManager.containerId, fragment, screenId)
            }
            // Recording the step lets back navigation undo it with the back-enter and back-exit
            // animations.
            addToBackStack(null)
        }.commit()
        // Runs the queued pop and this transaction immediately, so the new fragment is attached
        // when navigate returns.
        fragmentManager.fragmentManager.executePendingTransactions()
    }
}
