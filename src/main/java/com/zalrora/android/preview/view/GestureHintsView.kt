/*
 * Holds a transition id, gesture configs and an animator as public mutable properties on a
 * LinearLayout, adding no behavior of its own.
 */
package com.zalrora.android.preview.view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.preview.model.GestureConfig

class GestureHintsView : LinearLayout {
    var transitionId: String? = null
    var gestures: List<GestureConfig>? = null
    var animator: Animator? = null

    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set, 0)

}
