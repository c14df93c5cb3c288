/*
 * Implements the clipboard contract by delegating both calls to AppHelper with the held context.
 */
package app.data.clipboard

import android.content.Context
import app.support.AppHelper

class ClipboardReaderImpl(val context: Context) :
    ClipboardReader {

    override fun hasText(): Boolean {
        // Null and empty text both count as no text.
        return !AppHelper.readClipboardText(context).isNullOrEmpty()
    }

    override fun clear() {
        AppHelper.clearClipboard(context)
    }
}
