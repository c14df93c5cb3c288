/*
 * Abstracts clipboard access: checking for non-empty text and clearing it.
 */
package app.data.clipboard

interface ClipboardReader {
    fun hasText(): Boolean

    fun clear()
}
