package app.listener.fcm

import a.n_2
import app.domain.repository.Resource
import app.domain.usecase.payment.PaymentLogUseCase
import app.domain.usecase.register.RegisterFcmTokenUseCase
import e.p.o_2
import e.p.u
import e.p.v
import k.a.i.a_2

class FcmTokenViewModel(
    val registerFcmToken: RegisterFcmTokenUseCase,
    val getCurrentPlan  : PaymentLogUseCase
) : u() {

    val messages = o_2<Resource<n_2>>()
    val disposables = a_2()
    val token = o_2<String>()

    /**
     * Disposes every subscription held in disposables.
     */
    override fun a() = disposables.d()

    class FcmTokenViewModelFactory(
        private val registerFcmToken: RegisterFcmTokenUseCase,
        private val getCurrentPlan  : PaymentLogUseCase
    ) : v.d_2() {

        // Always builds FcmTokenViewModel whatever modelClass asks for, so another class fails the
        // cast at the caller.
        @Suppress("UNCHECKED_CAST")
        override fun <T : u> a(modelClass: Class<T>): T = FcmTokenViewModel(
            registerFcmToken,
            getCurrentPlan
        ) as T
    }
}
