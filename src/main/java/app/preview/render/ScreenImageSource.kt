/*
 * Marker type for screen image sources; the renderers cast it to ScreenHolder.
 */
package app.preview.render

interface ScreenImageSource
