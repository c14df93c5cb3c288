/*
 * Logs each emitted value as a Timber warning; a non-Throwable fails the cast.
 */
package app.listener.fcm

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorLogConsumer : Consumer<Any> {

    override fun accept(it: Any) = Timber.w(it as Throwable)
}
