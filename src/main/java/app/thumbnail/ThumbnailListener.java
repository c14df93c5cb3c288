package app.thumbnail;

/**
 * Receives the progress of a ThumbnailLoadTask; the gesture page's ThumbnailCallback is the one
 * the task reports to.
 */
public interface ThumbnailListener {
}
