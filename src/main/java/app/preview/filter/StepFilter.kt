/*
 * Returns at most four enabled, non-time gesture steps. Null or empty input yields an empty list,
 * and a one-item list whose step is named "tap" also yields an empty list.
 */
package app.preview.filter

import app.preview.model.GestureConfig

object StepFilter {

    fun filterEnabledSteps(list: List<GestureConfig>?): List<GestureConfig> {
        if (list == null || list.isEmpty()) {
            return ArrayList(0)
        }
        val enabled = list.filter { it.isEnable && !it.isTimeTransition }
        return enabled.take(4).toList()
            .filter { !(list.size == 1 && list[0].name == "tap") }
    }
}
