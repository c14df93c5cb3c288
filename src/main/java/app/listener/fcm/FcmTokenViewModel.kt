/*
 * Shares state between the FCM listeners and consumers. FcmTokenSuccessListener adds its
 * registration subscription to disposables, RegistrationResultConsumer posts results to messages,
 * and CurrentPlanConsumer posts strings to plan. Observers of these LiveData fields see values
 * posted from any thread.
 */
package app.listener.fcm

import app.domain.repository.Resource
import app.domain.usecase.payment.PaymentLogUseCase
import app.domain.usecase.register.RegisterFcmTokenUseCase
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.disposables.CompositeDisposable

class FcmTokenViewModel(
    val registerFcmToken: RegisterFcmTokenUseCase,
    val paymentLogUseCase: PaymentLogUseCase
) : ViewModel() {

    val messages = MutableLiveData<Resource<Unit>>()
    val disposables = CompositeDisposable()
    val plan = MutableLiveData<String>()

    /**
     * clear() disposes every subscription added so far but leaves the composite usable for later
     * additions.
     */
    override fun onCleared() = disposables.clear()

    class FcmTokenViewModelFactory(
        private val registerFcmToken: RegisterFcmTokenUseCase,
        private val paymentLogUseCase: PaymentLogUseCase
    ) : ViewModelProvider.NewInstanceFactory() {

        // The cast is unchecked, so requesting any other ViewModel class still returns an
        // FcmTokenViewModel; the mismatch only fails where the caller uses it as its own type.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FcmTokenViewModel(
            registerFcmToken,
            paymentLogUseCase
        ) as T
    }
}
