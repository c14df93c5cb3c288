package app.listener.fcm

import k.a.j.b_2
import t.a.a_2

object ErrorLogConsumer : b_2<Any> {

    /**
     * A value that is not a Throwable throws ClassCastException instead of logging.
     */
    override fun accept(it: Any) = a_2.d.n(it as Throwable)
}
