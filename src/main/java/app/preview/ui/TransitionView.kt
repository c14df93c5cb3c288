package app.preview.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.preview.model.Transition
import com.zalrora.android.R

/**
 * Built only in code with its Transition, so there is no constructor for XML inflation.
 */
@SuppressLint("ViewConstructor")
class TransitionView(ctx: Context,
                     attributeSet: AttributeSet? = null,
                     defStyleAttr: Int = 0,
                     val transition: Transition) : View(ctx, attributeSet, defStyleAttr) {

    val durationMs = this.resources.getInteger(R.integer.duration_transition_highlight_animation)
    /**
     * Holds the highlight animation; null until one is set.
     */
    var animator: Animator? = null

}
