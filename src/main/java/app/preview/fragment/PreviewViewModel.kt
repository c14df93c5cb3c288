package app.preview.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preview.action.ImageRepositoryHolder
import app.preview.action.PreviewRepositoryHolder
import app.preview.action.PreviewSources
import app.preview.model.Screen
import app.preview.render.ImageRenderer
import io.reactivex.disposables.CompositeDisposable

internal class PreviewViewModel : ViewModel() {

    /**
     * projectId, screenId and loadPreviewModels must be set before project, screen, transitions or
     * gestures is first read, or lateinit access throws.
     */
    lateinit var projectId: String

    lateinit var screenId: String

    lateinit var previewRepository: ImageRepositoryHolder

    lateinit var loadPreviewModels: PreviewRepositoryHolder

    lateinit var preloadNextScreens: PreviewSources

    private val project by lazy { loadPreviewModels.previewRepository.getProject(projectId) }

    private val screen by lazy { loadPreviewModels.previewRepository.getScreen(projectId, screenId) }

    private val transitions by lazy { loadPreviewModels.previewRepository.getTransitions(projectId, screenId) }

    private val gestures by lazy { loadPreviewModels.previewRepository.getGestures(projectId, screenId) }

    val state = MutableLiveData<ImageRenderer>()

    /**
     * Holds at most one pending result. PreviewErrorObserver resets it to null after handling it.
     */
    val result = MutableLiveData<Result?>()

    val disposables = CompositeDisposable()

    val screen2: Screen
        get() = screen

    /**
     * Cancels every preload subscription that PreloadConsumer added.
     */
    override fun onCleared() = disposables.dispose()

    sealed class Result {
        // error defaults to null, so a Failure can be posted without a cause.
        data class Failure(val error: Throwable? = null) : Result()
    }
}
