/*
 * Re-saves the cached images of screens that a preview's gestures navigate to, then emits Unit
 * once. It gathers the transitions for the screen and preview and collects each transition's
 * gestures. It then maps each gesture's target id to a screen, keeps the screens the image
 * repository reports as cached, and saves their bitmaps keyed by screenId.
 */
package app.preview.action

import app.preview.model.GestureConfig
import app.preview.model.Transition
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException

class PreviewCleaner(
    private val sources: PreviewSources,
    private val screenId: String,
    private val previewId: String
) : ObservableOnSubscribe<Unit> {

    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        val transitions = sources.previewRepository.findTransitions<Transition>(screenId, previewId)

        val gestures = ArrayList<GestureConfig>()
        for (transition in transitions) {
            gestures.addAll(
                sources.previewRepository.findGesturesForScreen(screenId, transition.screenId, transition.id)
            )
        }

        gestures.asSequence()
            .map { it.navigateToId }
            .map { navToId -> sources.previewRepository.findScreen(screenId, navToId) }
            .filter { sources.imageRepository.isScreenCached(it) }
            .filterNotNull()
            .forEach { screen ->
                try {
                    sources.imageRepository.saveBitmap(screenId, screen.id)
                } catch (ignored: IOException) {
                    // a failed save is skipped
                }
            }
        // Unit is emitted after the loop however many saves failed.
        emitter.onNext(Unit)
    }
}
