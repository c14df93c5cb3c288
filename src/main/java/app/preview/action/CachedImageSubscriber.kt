/*
 * Emits one renderer for a screen on subscribe. If the screen isn't cached, it first saves the
 * bitmap under the cache key and then loads it. A failed save ends the stream with that error, and
 * a failed load clears the screenshot and emits an empty renderer instead.
 */
package app.preview.action

import app.preview.model.ScreenInfo
import app.preview.render.EmptyImageRenderer
import app.preview.render.ImageRenderer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException

class CachedImageSubscriber(
    private val imageHolder: ImageRepositoryHolder,
    private val item: ScreenInfo,
    private val cacheKey: String
) : ObservableOnSubscribe<ImageRenderer> {

    override fun subscribe(emitter: ObservableEmitter<ImageRenderer>) {
        val repository = imageHolder.imageRepository
        if (!repository.isScreenCached(item)) {
            try {
                repository.saveBitmap(cacheKey, item.id)
            } catch (e: IOException) {
                emitter.onError(e)
                return
            }
        }
        val image = repository.loadBitmap(item)
        if (image != null) {
            emitter.onNext(image)
            return
        }
        repository.clearScreenshot(item)
        emitter.onNext(EmptyImageRenderer())
    }
}
