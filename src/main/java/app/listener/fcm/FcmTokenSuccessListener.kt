package app.listener.fcm

import app.domain.model.FcmToken
import b.e.a.b.n.e_2
import b.e.b.m.q_2
import timber.log.Timber

/**
 * Registers the retrieved FCM token and posts the result to [FcmTokenViewModel.messages].
 */
class FcmTokenSuccessListener<TResult>(
    val viewModel: FcmTokenViewModel
) :
    e_2<Any> {

    override fun onSuccess(result: Any) {

        // A result that is not a q_2 throws ClassCastException here.
        val token = (result as q_2).a()

        Timber.v("Found current FCM token")

        val registrationToken = FcmToken(token)

        // Adding to disposables ties the registration subscription to the view model's lifetime.
        viewModel.disposables.c(
            viewModel.registerFcmToken.registerToken(registrationToken)
                .d(PlanConsumer<Any>(this), ErrorLogConsumer2)
        )
    }
}
