/*
 * Chooses the renderer for a screen. It picks GifImageRenderer only when GIF playback is enabled,
 * the screen's image file is detected as GIF, and the screen has no fixed header or footer;
 * otherwise it picks ScreenImage.
 */
package app.preview.render

import app.data.repository.screen.ScreenHolder
import app.support.AppHelper
import app.support.ImageFormat
import com.zalrora.android.domain.model.ScreenImageFile
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

object ImageRendererFactory {

    fun createRenderer(screenImageFiles: DividedFileList, getter: ScreenImageSource): ImageRenderer {
        // The getter must be a ScreenHolder; any other source throws ClassCastException.
        val holder = getter as ScreenHolder
        val screen = holder.screen
        // isGifFile opens the file, and the && skips that call when playback is off.
        val useGif = AppHelper.isPlayGifAnimationEnabled(holder.context) && isGifFile(holder)
        val plain = screen.fixedHeaderHeight == 0 && screen.fixedFooterHeight == 0
        return if (useGif && plain) {
            GifImageRenderer(screenImageFiles, getter)
        } else {
            ScreenImage(screenImageFiles, getter)
        }
    }

    private fun isGifFile(holder: ScreenHolder): Boolean {
        var stream: InputStream? = null
        return try {
            stream = FileInputStream(File(ScreenImageFile(holder.context, holder.screen).absolutePath))
            AppHelper.detectImageFormat(stream) == ImageFormat.GIF
        } catch (e: IOException) {
            Timber.w(e)
            false
        } finally {
            try {
                stream?.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
