/*
 * Casts each registration result to Resource<Unit> and posts it to the listener's view model
 * messages.
 */
package app.listener.fcm

import app.domain.repository.Resource
import io.reactivex.functions.Consumer

class RegistrationResultConsumer<T>(private val listener: FcmTokenSuccessListener<*>) : Consumer<Any> {

    override fun accept(it: Any) = listener.viewModel.messages.postValue(it as Resource<Unit>)
}
