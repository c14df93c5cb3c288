/*
 * Runs at most one pending delayed gesture on the main thread. startTimeTransition cancels any
 * earlier one and plays the current delayedGesture as "timetransition" with no transition view.
 * delayedGesture is reset to null after success or error, so another call does nothing until a new
 * one is set.
 */
package app.preview.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class TimedTransitionController {

    private val disposables = CompositeDisposable()

    var delayedGesture: DelayedGesture? = null

    fun disposeIfActive() {
        // Clearing rather than disposing keeps the container reusable for later calls.
        if (disposables.isDisposed == false && disposables.size() > 0) disposables.clear()
    }

    fun startTimeTransition(
        previewView: PreviewView
    ) {
        delayedGesture?.let {

            disposables.clear()

            val subscription = it.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { gesture ->
                        disposables.clear()
                        // An IllegalStateException from playGesture is swallowed, so
                        // delayedGesture is still reset.
                        try {
                            previewView.playGesture(
                                allGestures = listOf(gesture),
                                gestureName = "timetransition",
                                transitionView = null
                            )
                        } catch (e: IllegalStateException) {
                        }
                        delayedGesture = null
                    },
                    { _ ->
                        disposables.clear()
                        delayedGesture = null
                    }
                )

            disposables.add(subscription)
        }
    }
}
