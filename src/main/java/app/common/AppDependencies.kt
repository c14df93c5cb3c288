/*
 * Builds the payment and FCM object graph on demand from a Context and a RetrofitFactory. The
 * three use cases are exposed as Lazy objects whose value must be read, while stores and
 * repositories are lazily delegated properties. Reading a use case builds the repositories it
 * needs, and those create their Retrofit service interfaces. Each object is created at most once
 * per AppDependencies instance and then shared.
 */
package app.common

import android.content.Context
import app.payment.network.retrofit.FcmTokenApi
import app.payment.network.retrofit.PaymentLogApi
import app.payment.network.retrofit.RetrofitFactory
import app.payment.repository.CachedTokenStore
import app.payment.repository.FcmTokenRepository
import app.payment.repository.PaymentLogRepository
import app.data.clipboard.ContextHolder
import app.data.payment.api.PaymentLogApiHolder
import app.data.repository2.AccountRepository
import app.data.token.api.TokenApiHolder
import app.domain.usecase.fcm.FcmRegistrationDependencies
import app.domain.usecase.payment.PaymentLogUseCase
import app.domain.usecase.register.RegisterFcmTokenUseCase

/**
 * fcmRegistrationDependencies reads cacheStore, preferences and fcmTokenRepository, which are declared below
 * it; this only works while each delegate runs its initializer on first read.
 */
class AppDependencies(
    val context: Context,
    val apiProvider: RetrofitFactory,
) {

    @JvmField
    val fcmRegistrationDependencies = lazy {
        FcmRegistrationDependencies(cacheStore, preferences, fcmTokenRepository)
    }

    @JvmField
    val registerFcmTokenUseCase = lazy {
        RegisterFcmTokenUseCase(fcmTokenRepository, preferences)
    }

    @JvmField
    val paymentLogUseCase = lazy {
        PaymentLogUseCase(paymentRepository)
    }

    val preferences by lazy {
        CachedTokenStore(ContextHolder(context))
    }

    val cacheStore by lazy {
        AccountRepository(context)
    }

    /**
     * Each repository asks apiProvider.retrofit for its own service interface when it is first
     * read.
     */
    val fcmTokenRepository by lazy {
        FcmTokenRepository(
            factory = TokenApiHolder(
                api = apiProvider.retrofit.create(FcmTokenApi::class.java)
            )
        )
    }

    val paymentRepository by lazy {
        PaymentLogRepository(
            factory = PaymentLogApiHolder(
                api = apiProvider.retrofit.create(PaymentLogApi::class.java)
            )
        )
    }

}
