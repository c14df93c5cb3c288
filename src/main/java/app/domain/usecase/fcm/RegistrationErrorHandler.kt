package app.domain.usecase.fcm

import app.domain.repository.Resource
import app.logging.AppLogger
import app.payment.repository.SuccessResource
import io.reactivex.Flowable
import io.reactivex.functions.Function

/**
 * This handler logs the error and emits a success resource.
 * Should be invoked only with exception.
 */
class RegistrationErrorHandler private constructor(): Function<Throwable, Flowable<Resource<Unit>>> {
    companion object {
        @JvmField
        val INSTANCE = RegistrationErrorHandler()
    }

    override fun apply(error: Throwable): Flowable<Resource<Unit>> {
        AppLogger.DEFAULT.logThrowable(error)
        // Turning the error into a success keeps downstream steps running; the failure shows only
        // in the log.
        return Flowable.just<Resource<Unit>>(SuccessResource(Unit))
    }
}
