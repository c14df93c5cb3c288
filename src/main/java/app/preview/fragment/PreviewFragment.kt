/*
 * Shows a preview screen whose ids, optional overlay setting and anchor come from the arguments
 * that newInstance packs. onActivityCreated takes the data source and host from the activity,
 * builds the navigator, wires the fragment-scoped view model to repositories over them and
 * observes its state and result. While resumed, the fragment listens on the shared bus and runs a
 * timer for the screen's timed gesture; pausing stops both. Taps reach playGesture, which clears
 * the timer, then goes back, opens a link, scrolls to an anchor or asks the navigator for the next
 * screen.
 */
package app.preview.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.preview.action.CachedImageSubscriber
import app.preview.action.ImageRepositoryHolder
import app.preview.action.PreviewRepositoryHolder
import app.preview.action.PreviewSources
import app.preview.binding.PreviewBinding
import app.support.AppHelper
import app.support.BusProvider
import com.squareup.otto.Subscribe
import app.preview.model.GestureConfig
import app.preview.model.OverlaySetting
import app.preview.model.ScreenInfo
import app.preview.model.Transition
import app.preview.source.DataSourceProvider
import app.preview.source.PreviewHost
import app.preview.source.PreviewHostProvider
import app.preview.source.ProjectDataSource
import app.preview.ui.PreviewViewModel
import app.preview.ui.TransitionTouchHandler
import app.preview.ui.TransitionView
import com.zalrora.android.R
import com.zalrora.android.presentation.BackPressEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows one screen of the preview, full screen or as an overlay over the screen below, and plays
 * the gestures of its tap areas through PreviewNavigator. The activity supplies the data through
 * DataSourceProvider and PreviewHostProvider.
 */
class PreviewFragment : Fragment(), PreviewView, PreviewViewModel.PreviewScreenObserver {

    /**
     * Set in onCreateView, so reading it before the view exists throws.
     */
    lateinit var binding: PreviewBinding

    /**
     * Scoped to the fragment, not to its view, so it outlives a view made again; that is what lets
     * onActivityCreated tell from state whether the image was already loaded.
     */
    lateinit var previewViewModel: PreviewViewModel

    /**
     * The activity must implement DataSourceProvider and PreviewHostProvider, or the casts in
     * onActivityCreated throw ClassCastException.
     */
    private lateinit var dataSource: ProjectDataSource

    private lateinit var host: PreviewHost

    private lateinit var navigator: PreviewNavigator

    /**
     * One per fragment: started on resume and by recordTransition, disposed on pause and before
     * any gesture plays.
     */
    private val timeTransitionScheduler = TimedTransitionController()

    /**
     * Read from the arguments on every access; a bundle without this key throws at the !!.
     */
    private val projectId: String get() = requireArguments().getString(ARG_PROJECT_ID)!!

    private val screenId: String get() = requireArguments().getString(ARG_SCREEN_ID)!!

    /**
     * Null when no screen led here; for an overlay it names the screen lying underneath.
     */
    private val fromScreenId: String? get() = requireArguments().getString(ARG_FROM_SCREEN_ID)

    /**
     * A non-null value marks this fragment as an overlay, which is what isInteractive tests.
     */
    val overlaySetting: OverlaySetting? get() = requireArguments().getParcelable(ARG_OVERLAY)

    /**
     * Zero means this is the first screen, so back ends the preview instead of popping.
     */
    val backStackDepth: Int get() = requireFragmentManager().backStackEntryCount

    val transitionParentView: View get() = binding.previewScreenView.getTransitionParentView()

    fun getTimeTransitionScheduler() = timeTransitionScheduler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_preview, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The data source and host must be set before the navigator and the repositories below,
        // which are built from them.
        dataSource = (requireActivity() as DataSourceProvider).getDataSource()
        host = (requireActivity() as PreviewHostProvider).getHost()
        navigator = PreviewNavigator(FragmentHost(dataSource.getScreenCount(), requireFragmentManager()),
            this, projectId, fromScreenId, screenId, isInteractive())
        previewViewModel = ViewModelProviders.of(this).get(PreviewViewModel::class.java)
        previewViewModel.projectId = projectId
        previewViewModel.screenId = screenId
        previewViewModel.previewScreenObserver = this
        previewViewModel.previewRepository = ImageRepositoryHolder(host)
        previewViewModel.loadPreviewModels = PreviewRepositoryHolder(dataSource)
        previewViewModel.preloadNextScreens = PreviewSources(dataSource, host)
        binding.previewScreenView.viewModel = previewViewModel
        // Tied to the view's lifecycle, so the observers drop off when the view is destroyed and a
        // new view registers fresh ones without doubling.
        previewViewModel.state.observe(viewLifecycleOwner, PreviewStateObserver(this))
        previewViewModel.result.observe(viewLifecycleOwner, PreviewErrorObserver(this))
        // The image is loaded once per fragment; a view made again takes the loaded one.
        if (previewViewModel.state.value == null) {
            val screen = previewViewModel.screen
            // The stored screenshot is shown at once when its file exists, otherwise null, until
            // the cached image arrives.
            binding.previewScreenView.showThumbnail(screen, host.getScreenshotFile(projectId, screen).takeIf { it.exists() })
            // Kept in the view model's disposables, so the load lives as long as the view model,
            // not the view.
            previewViewModel.disposables.add(
                Observable.create(CachedImageSubscriber(previewViewModel.previewRepository, screen, projectId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PreloadConsumer(previewViewModel), ErrorResultConsumer(previewViewModel))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Otto needs register and unregister paired, so onResume and onPause must stay matched.
        BusProvider.bus.register(this)
        startTimeTransition()
    }

    override fun onPause() {
        super.onPause()
        BusProvider.bus.unregister(this)
        clearTransitions()
    }

    /**
     * Back on a screen goes to the previous one, and on the first screen ends the preview. An
     * overlay is closed by the activity through closeOverlay, so no screen handles that back.
     */
    @Subscribe
    fun onBackPressed(event: BackPressEvent) {
        // Skips when this fragment is an overlay or an overlay is showing. With two back stack
        // entries, back pops one; with none, the activity finishes.
        if (isInteractive() || requireFragmentManager().findFragmentByTag("overlay") != null) return
        if (backStackDepth > 0) navigateBack() else requireActivity().finish()
    }

    /**
     * The timer waits while the activity still shows the shake dialog; closing the dialog starts
     * it.
     */
    private fun startTimeTransition() {
        if (!dataSource.hasChanges()) timeTransitionScheduler.startTimeTransition(this)
    }

    fun navigateBack() {
        // popBackStack is asynchronous; the screen is removed after this returns.
        requireFragmentManager().popBackStack()
    }

    fun closeOverlay() {
        // Only an overlay pops itself; on a full screen this does nothing.
        if (isInteractive()) navigateBack()
    }

    override fun clearTransitions() = timeTransitionScheduler.disposeIfActive()

    override fun showMessage(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    override fun hideLoading() = binding.progressSpin.hide()

    /**
     * An overlay is drawn over the screen below it and does not scroll.
     */
    override fun isInteractive() = overlaySetting != null

    override fun showScreen(overlaySetting: OverlaySetting) {
        binding.overlayMask.setBackgroundColor(overlaySetting.overlayColor())
        binding.overlayMask.visibility = View.VISIBLE
    }

    override fun playGestureTransition(allGestures: List<GestureConfig>, transitionView: TransitionView) =
        binding.previewScreenView.highlightTransition(allGestures, transitionView)

    /**
     * Plays the enabled gesture of that name: navigate and overlay open the target screen with the
     * gesture's effect, linkback goes back, anchorlink scrolls this screen and external_link opens
     * the browser.
     */
    override fun playGesture(allGestures: List<GestureConfig>, gestureName: String, transitionView: TransitionView?) {
        // The tap highlight is hidden first, so even a name with no enabled gesture clears it.
        binding.previewScreenView.hideTapHighlight(transitionView)
        val gesture = allGestures.firstOrNull { it.isEnable && it.name == gestureName } ?: return
        // The tapped view's transition is preferred; without a view, the data source looks it up
        // for the gesture.
        val transition = transitionView?.transition ?: dataSource.findTransitionFor(gesture)
        // Stops a pending timed gesture, so it cannot fire after this navigation.
        clearTransitions()
        // An anchor's y is scaled to view pixels: a 1080 display over a 2160 wide screenshot gives
        // scale 0.5, so y 800 scrolls to 400. Any type not matched, such as navigate or overlay,
        // goes to the navigator, and only overlay passes an overlay setting.
        when (gesture.type) {
            "linkback" -> navigateBack()
            "external_link" -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(gesture.linkUrl)))
            "anchorlink" -> transition?.guessAnchorLinkSetting(gesture.name)?.let {
                (transitionParentView as ScrollView).smoothScrollTo(0, (it.position.y * getScale()).toInt())
            }
            else -> navigator.navigateWithEffect(
                gesture.effect, gesture.navigateToId,
                if (gesture.isKeepingScrollPosition) binding.previewScreenView.getScrollPosition() else 0,
                if (gesture.type == "overlay") transition?.guessOverlaySetting(gesture.name) else null
            )
        }
    }

    override fun showContent() {
        binding.previewScreenView.visibility = View.VISIBLE
    }

    override fun showTransition(transitionView: TransitionView) =
        binding.previewScreenView.hideTapHighlight(transitionView)

    /**
     * These lookups ignore the ids passed in and answer from the view model for this screen.
     */
    override fun getProject(projectId: String) = previewViewModel.project

    override fun getScreen(projectId: String, screenId: String) = previewViewModel.screen

    override fun getTransitions(projectId: String, screenId: String) = previewViewModel.transitions

    override fun getScreenshots(projectId: String, screenId: String) = previewViewModel.gestures

    override fun getSettings() = overlaySetting

    override fun getPreviewImageViewState() = host.getImageLoader()

    /**
     * Valid only after the state holds a value; called earlier, the !! throws.
     */
    override fun getScreenState(screen: ScreenInfo) = previewViewModel.state.value!!

    override fun findTransition(screenshots: List<GestureConfig>): TransitionTouchHandler = GestureListener(this, screenshots)

    /**
     * The screen an overlay lies over, or this screen itself.
     */
    override fun getCurrentScreen() = dataSource.findScreen(projectId, if (isInteractive()) fromScreenId ?: screenId else screenId)

    /**
     * The anchorY argument, 0 unless newInstance was given another value.
     */
    override fun getScrollPosition() = requireArguments().getInt(ARG_ANCHOR_Y)

    /**
     * View pixels per screenshot pixel of the current screen, so an overlay shows at its scale.
     */
    override fun getScale() = AppHelper.getDisplayWidth(requireContext()).toFloat() / getCurrentScreen().screenshotOriginWidth

    override fun recordTransition(transition: Transition, screenshot: GestureConfig) {
        // Replaces any earlier delayed gesture; when not resumed, onResume starts the timer
        // instead.
        timeTransitionScheduler.delayedGesture = DelayedGesture(transition.timeDuration, screenshot)
        if (isResumed) startTimeTransition()
    }

    companion object {
        private const val ARG_PROJECT_ID = "projectId"
        private const val ARG_SCREEN_ID = "screenId"
        private const val ARG_FROM_SCREEN_ID = "fromScreenId"
        private const val ARG_OVERLAY = "overlaySetting"
        private const val ARG_ANCHOR_Y = "anchorY"

        fun newInstance(projectId: String, screenId: String, fromScreenId: String?,
                        overlaySetting: OverlaySetting?, anchorY: Int) = PreviewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PROJECT_ID, projectId)
                putString(ARG_SCREEN_ID, screenId)
                // A null fromScreenId is stored as null and read back as null.
                putString(ARG_FROM_SCREEN_ID, fromScreenId)
                // A null overlay setting makes a full-screen preview.
                putParcelable(ARG_OVERLAY, overlaySetting)
                putInt(ARG_ANCHOR_Y, anchorY)
            }
        }
    }
}
