/*
 * Holds everything needed to render one screen; overlay is null for an ordinary screen.
 */
package app.preview.model

data class PreviewScreen(
    val project: PreviewSettings,
    val screen: ScreenInfo,
    val transitions: List<Transition>,
    val gestures: List<GestureConfig>,
    val overlay: OverlaySetting?
)
