/*
 * Lays out tappable transition views over a scaled preview and, when asked, a gesture-hint view
 * for each one. addTransition turns a transition's style coordinates into pixels using scale,
 * which must be set to a nonzero value first, and shifts them up by offsetY. It adds a
 * TransitionView carrying the caller's touch handler and its own highlight animator. When hints
 * are requested and StepFilter.filterEnabledSteps returns gestures, it inflates a GestureHintsView
 * with one icon per gesture and gives it an animator and a layout listener tied to the transition
 * view. The animators run only when showHints is called.
 */
package com.zalrora.android.preview.view

import android.animation.AnimatorInflater
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.preview.filter.StepFilter
import app.preview.model.GestureConfig
import app.preview.model.GestureType
import app.preview.model.Transition
import app.preview.ui.GestureHintsLayoutListener
import app.preview.ui.HintsAnimatorListener
import app.preview.ui.TransitionAnimatorListener
import app.preview.ui.TransitionTouchHandler
import app.preview.ui.TransitionView
import com.zalrora.android.R

class TransitionsLayout(ctx: Context, set: AttributeSet?) : RelativeLayout(ctx, set, 0) {

  private val inflater = LayoutInflater.from(context)

  /**
   * Converts style units to pixels, and zero means unset. For example, a styleLeft of 100 with a
   * scale of 1.5 gives a left of 150.
   */
  var scale: Float = 0f

  fun addTransition(
    transition: Transition,
    gestures: List<GestureConfig>,
    listener: TransitionTouchHandler,
    offsetY: Float = 0f,
    showGestureHints: Boolean = false
  ) {
    if (scale == 0f) {
      throw IllegalStateException("Should set transition scale before add transition.")
    }
    val left = (transition.styleLeft * scale).toInt()
    // The offset is subtracted after scaling. A styleTop of 200 with a scale of 1.5 and an offsetY
    // of 50 gives a top of 250, and toInt drops any fraction.
    val top = (transition.styleTop * scale - offsetY).toInt()
    val width = (transition.styleWidth * scale).toInt()
    val height = (transition.styleHeight * scale).toInt()

    val transitionView = TransitionView(context, transition = transition)
    transitionView.x = left.toFloat()
    transitionView.y = top.toFloat()
    // Position is set through x and y rather than layout rules, so the layout params carry only
    // the size.
    transitionView.layoutParams = RelativeLayout.LayoutParams(width, height)
    transitionView.setBackgroundResource(R.drawable.preview_transition_transparent)
    transitionView.setOnTouchListener(listener)
    // Each view gets its own animator instance bound by setTarget. Nothing starts it here.
    transitionView.animator = AnimatorInflater.loadAnimator(transitionView.context, R.animator.transition_highlight).apply {
      addListener(TransitionAnimatorListener(transitionView))
      setTarget(transitionView)
    }
    addView(transitionView)

    if (showGestureHints) {
      val transitionId = transitionView.transition.id
      val gestureConfigs = StepFilter.filterEnabledSteps(gestures)
      var hintsView: GestureHintsView? = null
      if (gestureConfigs.isNotEmpty()) {
        // Inflated without attaching so it can be filled in before addView. The cast throws if the
        // layout root is not a GestureHintsView.
        val view = inflater.inflate(R.layout.view_gesture_hint, this, false) as GestureHintsView
        view.transitionId = transitionId
        view.gestures = gestureConfigs
        // This check runs after the transition view was already added, so an empty id throws but
        // leaves that view in place.
        if (TextUtils.isEmpty(transitionId)) {
          throw IllegalArgumentException("transitionId is null")
        }
        if (gestureConfigs.isNotEmpty()) {
          // Fill the hint view's image slots, one per gesture, in order.
          var shownCount = 0
          for (gesture in view.gestures!!) {
            val name = gesture.name
            val type = GestureType.values().firstOrNull { it.label == name }
              ?: throw IllegalArgumentException("Unknown gesture name. [$name]")
            // Icon slots are taken by gesture position, so the hint layout needs at least as many
            // ImageView children as there are gestures or the cast throws. A gesture name matching
            // no GestureType label throws just above.
            val icon = view.getChildAt(shownCount) as ImageView
            icon.setImageResource(type.iconResId)
            icon.visibility = View.VISIBLE
            shownCount++
          }
          if (shownCount != 0) {
            view.animator = AnimatorInflater.loadAnimator(view.context, R.animator.transition_gesture_highlight).apply {
              addListener(HintsAnimatorListener(view))
              setTarget(view)
            }
          }
        }
        hintsView = view
      }
      if (hintsView != null) {
        addView(hintsView)
        // Registered after addView so the listener sees the hint view once it is laid out, with
        // the transition view passed alongside.
        hintsView.viewTreeObserver.addOnGlobalLayoutListener(GestureHintsLayoutListener(hintsView, transitionView))
      }
    }
  }

  /**
   * Only direct children that are hint or transition views are started, and a null animator is
   * skipped.
   */
  fun showHints() {
    for (i in 0 until childCount) {
      val view = getChildAt(i)
      when (view) {
        is GestureHintsView -> {
          view.animator?.start()
        }
        is TransitionView -> {
          view.animator?.start()
        }
      }
    }
  }

}
