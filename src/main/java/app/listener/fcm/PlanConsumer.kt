package app.listener.fcm

import a.n_2
import app.domain.repository.Resource
import k.a.j.b_2

class PlanConsumer<T>(private val listener: FcmTokenSuccessListener<*>) : b_2<Any> {

    /**
     * Only Resource is checked at runtime; its type argument is not.
     */
    override fun accept(it: Any) = listener.viewModel.messages.j(it as Resource<n_2>)
}
