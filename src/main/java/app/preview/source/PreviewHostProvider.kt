/*
 * Gives access to the preview host without fixing its implementation.
 */
package app.preview.source

interface PreviewHostProvider {
    fun getHost(): PreviewHost
}
