/*
 * Read access to project data: settings, screens, transitions and gestures per screen, links
 * between screens, screen count and whether anything has changed. For the generic finders, the
 * caller's choice of T sets the returned list's element type. findGesturesForScreen also filters
 * by an orientation string. findTransitionFor may return null when a gesture has no transition.
 */
package app.preview.source

import app.preview.model.GestureConfig
import app.preview.model.PreviewSettings
import app.preview.model.ScreenInfo
import app.preview.model.Transition

interface ProjectDataSource {
    fun findSettings(projectId: String): PreviewSettings
    fun <T : Transition> findTransitions(projectId: String, screenId: String): List<T>
    fun <T : GestureConfig> findGestures(projectId: String, screenId: String): List<T>
    fun <T : GestureConfig> findGesturesForScreen(projectId: String, screenId: String,
                                                  orientation: String): List<T>
    fun findTransitionFor(gesture: GestureConfig): Transition?
    fun isScreenLinked(screenId: String, anotherScreenId: String): Boolean
    fun findScreen(projectId: String, screenId: String): ScreenInfo
    fun getScreenCount(): Int
    fun hasChanges(): Boolean
}
