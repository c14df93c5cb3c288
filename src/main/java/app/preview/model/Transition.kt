/*
 * A link to a target screen with a rectangle and duration, which can derive anchor or overlay
 * settings from a URL.
 */
package app.preview.model

interface Transition {
    val id: String
    val timeDuration: Long
    val screenId: String
    val styleTop: Int
    val styleLeft: Int
    val styleHeight: Int
    val styleWidth: Int

    fun guessAnchorLinkSetting(linkUrl: String): HasPosition?
    fun guessOverlaySetting(linkUrl: String): OverlaySetting?
}
