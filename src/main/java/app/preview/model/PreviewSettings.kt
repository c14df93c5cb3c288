/*
 * Project-wide preview flags for highlighting taps and showing hints.
 */
package app.preview.model

interface PreviewSettings {
    val isHighlightTap: Boolean
    val isShowHint: Boolean
}
