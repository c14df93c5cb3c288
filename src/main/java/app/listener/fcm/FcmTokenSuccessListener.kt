/*
 * Takes the token from a successful instance-ID lookup and wraps it in FcmToken. It then registers
 * it through the view model's use case and hands results to RegistrationResultConsumer and errors
 * to ErrorLogConsumer.
 */
package app.listener.fcm

import app.domain.model.FcmToken
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import timber.log.Timber

/**
 * Registers the retrieved FCM token and posts the result to [FcmTokenViewModel.messages].
 */
class FcmTokenSuccessListener<TResult>(
    val viewModel: FcmTokenViewModel
) :
    OnSuccessListener<InstanceIdResult> {

    override fun onSuccess(result: InstanceIdResult) {

        val token = result.token

        Timber.v("Found current FCM token")

        val registrationToken = FcmToken(token)

        // The subscription goes into the view model's disposables, so clearing the view model
        // disposes it.
        viewModel.disposables.add(
            viewModel.registerFcmToken.registerToken(registrationToken)
                .subscribe(RegistrationResultConsumer<Any>(this), ErrorLogConsumer)
        )
    }
}
