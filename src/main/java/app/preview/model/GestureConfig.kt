/*
 * Describes one gesture on a screen: its kind, effect, target screen, link and timing options.
 */
package app.preview.model

interface GestureConfig {
    val type: String
    val effect: String
    val transitionId: String
    val isEnable: Boolean
    val name: String
    val linkUrl: String
    val isKeepingScrollPosition: Boolean
    val navigateToId: String
    val isTimeTransition: Boolean
}
