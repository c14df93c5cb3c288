/*
 * Positions an element inside a RelativeLayout from its x and y strings. When both parse as
 * integers they are pixel offsets: they are scaled and set as margins. Otherwise each value is a
 * keyword turned into a parent-alignment rule, with negative margins added when the element would
 * overflow. isCustomized chooses the path; callers then use applyCustomizedParams or
 * applyRuleParams.
 */
package app.preview.model

import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.CENTER_IN_PARENT
import app.preview.render.ImageRenderer

abstract class ElementLayout {

    abstract val x: String
    abstract val y: String

    /**
     * "left", "right", "top" and "bottom" map to alignment rules; null or any other text,
     * including numbers, falls back to centering in the parent.
     */
    private fun toRelativeRule(direction: String?): Int {
        return when (direction) {
            "left" -> ALIGN_PARENT_LEFT
            "right" -> ALIGN_PARENT_RIGHT
            "top" -> ALIGN_PARENT_TOP
            "bottom" -> ALIGN_PARENT_BOTTOM
            else -> CENTER_IN_PARENT
        }
    }

    /**
     * Writing 0 into every verb slot leaves no rule set, whatever rules the params carried before.
     */
    private fun removeRules(params: RelativeLayout.LayoutParams) {
        params.rules.forEachIndexed { index, _ -> params.addRule(index, 0) }
    }

    /**
     * Both values must parse. For example, x "10" with y "center" gives false, so the keyword path
     * is used.
     */
    fun isCustomized(): Boolean {
        return try {
            x.toInt()
            y.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun applyCustomizedParams(
        params: RelativeLayout.LayoutParams, horizontalScreenShift: Int,
        scale: Float, footerY: Int
    ) {
        // Does nothing for keyword positions, leaving the params unchanged.
        if (isCustomized()) {
            val scaledX = (x.toInt() * scale).toInt()
            val scaledY = (y.toInt() * scale).toInt()
            // Example: shift 100, y 400 at scale 1.25 gives scaledY 500; with footerY 550 forcedY
            // is 50, so the bottom margin becomes -50. When forcedY is 0 or less, the bottom
            // margin stays 0.
            val forcedY = horizontalScreenShift + scaledY - footerY
            params.setMargins(scaledX, scaledY, 0,
                if (forcedY > 0) -forcedY else 0)
        }
    }

    fun applyRuleParams(
        params: RelativeLayout.LayoutParams, bitmap: ImageRenderer,
        scale: Float, deltaFromRight: Float, deltaFromBottom: Float
    ) {
        // Clears old rules first, so a move from "right" to "left" does not leave both alignments
        // set.
        removeRules(params)
        val horizontalPosition = toRelativeRule(x)
        val verticalPosition = toRelativeRule(y)
        // -1 is RelativeLayout.TRUE, which turns the verb on as a parent rule.
        params.addRule(horizontalPosition, -1)
        params.addRule(verticalPosition, -1)

        val elementWidth = bitmap.width * scale
        val elementHeight = bitmap.height * scale

        // If element is out of bounds
        if (deltaFromRight < elementWidth && (
            horizontalPosition == ALIGN_PARENT_RIGHT || horizontalPosition == CENTER_IN_PARENT)) {
            // Example: 80 px left to the right edge and an element 100 px wide gives leftMargin
            // -20. That pulls the element back toward the left.
            params.leftMargin = (deltaFromRight - elementWidth).toInt()
        }

        if (deltaFromBottom < elementHeight && (
            verticalPosition == ALIGN_PARENT_BOTTOM || verticalPosition == CENTER_IN_PARENT)) {
            params.topMargin = (deltaFromBottom - elementHeight).toInt()
        }
    }
}
