package app.listener.fcm

import k.a.j.b_2
import timber.log.Timber

object ErrorLogConsumer2 : b_2<Any> {

    /**
     * A value that is not a Throwable throws ClassCastException instead of logging.
     */
    override fun accept(it: Any) = Timber.w(it as Throwable)
}
