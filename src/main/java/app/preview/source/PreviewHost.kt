/*
 * Loads, caches, saves and clears screenshot images for screens, and provides the listener that
 * image views report to. saveBitmap declares Exception, so Java callers must catch or rethrow it.
 */
package app.preview.source

import app.preview.model.ScreenInfo
import app.preview.render.ImageRenderer
import com.zalrora.android.preview.view.PreviewImageView
import java.io.File

interface PreviewHost {
    fun getImageLoader(): PreviewImageView.ScreenImageListener
    fun isScreenCached(screen: ScreenInfo): Boolean
    fun loadBitmap(screen: ScreenInfo): ImageRenderer?
    @Throws(Exception::class)
    fun saveBitmap(projectId: String, screenId: String)
    fun getScreenshotFile(projectId: String, screen: ScreenInfo): File
    fun clearScreenshot(screen: ScreenInfo)
}
