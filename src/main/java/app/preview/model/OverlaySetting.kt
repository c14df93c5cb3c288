/*
 * Overlay display options; being Parcelable lets them be stored in a Bundle.
 */
package app.preview.model

import android.os.Parcelable

interface OverlaySetting : Parcelable {
    fun overlayColor(): Int
    val isCloseOnClick: Boolean
    val position: ElementLayout
}
