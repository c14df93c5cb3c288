/*
 * Casts each emitted value to String and posts it as the view model's plan.
 */
package app.listener.fcm

import io.reactivex.functions.Consumer

class CurrentPlanConsumer<T>(private val viewModel: FcmTokenViewModel) : Consumer<Any> {

    override fun accept(it: Any) = viewModel.plan.postValue(it as String)
}
