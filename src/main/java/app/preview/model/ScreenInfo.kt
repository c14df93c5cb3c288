/*
 * Identifies a screen and gives its fixed header and footer heights and screenshot dimensions.
 */
package app.preview.model

interface ScreenInfo {
    val id: String
    val fixedFooterHeight: Int
    val fixedHeaderHeight: Int
    val screenshotHeight: Int
    val screenshotOriginHeight: Int
    val screenshotOriginWidth: Int
}
