/*
 * Wraps one gesture in a Single that emits it after the given number of milliseconds, timed on the
 * computation scheduler.
 */
package app.preview.fragment

import app.preview.model.GestureConfig
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DelayedGesture(
    delay: Long,
    gesture: GestureConfig
) {

    val observable: Single<GestureConfig> = Single.just(gesture)
        .delay(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
        .subscribeOn(Schedulers.computation())
}
