package app.common

import android.content.Context
import app.payment.network.retrofit.FcmTokenRegistrationApi
import app.payment.network.retrofit.PaymentApi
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
 * screenRepository reads cacheStore, preferences and fcmTokenRepository, which are declared below
 * it; this only works while each delegate runs its initializer on first read.
 */
class AppDependencies(
    val context: Context,
    val apiProvider: RetrofitFactory,
) {

    val screenRepository by AppHelper.lazy {
        FcmRegistrationDependencies(cacheStore, preferences, fcmTokenRepository)
    }

    val gestureRepository by AppHelper.lazy {
        RegisterFcmTokenUseCase(fcmTokenRepository, preferences)
    }

    val previewRepository by AppHelper.lazy {
        PaymentLogUseCase(paymentRepository)
    }

    val preferences by AppHelper.lazy {
        CachedTokenStore(ContextHolder(context))
    }

    val cacheStore by AppHelper.lazy {
        AccountRepository(context)
    }

    /**
     * Both API holders create their Retrofit service from the same apiProvider.retrofit instance.
     */
    val fcmTokenRepository by AppHelper.lazy {
        FcmTokenRepository(
            api = TokenApiHolder(
                retrofit = apiProvider.retrofit.create(FcmTokenRegistrationApi::class.java)
            )
        )
    }

    val paymentRepository by AppHelper.lazy {
        PaymentLogRepository(
            api = PaymentLogApiHolder(
                retrofit = apiProvider.retrofit.create(PaymentApi::class.java)
            )
        )
    }

}
