package app.listener.fcm

import k.a.j.b_2

class TokenTextConsumer<T>(private val viewModel: FcmTokenViewModel) : b_2<Any> {

    /**
     * A non-String value throws ClassCastException instead of posting.
     */
    override fun accept(it: Any) = viewModel.token.j(it as String)
}
