/*
 * Fetches the current payment log and converts each emitted Resource into a domain PaymentLog
 * Resource, turning a 204 reply into PaymentLog.createFree().
 */
package app.payment.repository

import app.data.payment.api.PaymentLogApiHolder
import app.data.payment.api.PaymentLogApiImpl
import app.data.payment.api.PaymentLogApi as PaymentLogSource
import app.domain.repository.PaymentLogRepository as PaymentRepository
import app.domain.repository.Resource
import com.zalrora.android.data.entity.PaymentLogEntity
import com.zalrora.android.domain.model.PaymentLog
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.net.HttpURLConnection

class PaymentLogRepository(
    factory: PaymentLogApiHolder
) :
    PaymentRepository {

    private val apiSource: PaymentLogSource = PaymentLogApiImpl(factory.api)

    override fun current(): Flowable<Resource<PaymentLog>> =
        apiSource.current().map(PaymentLogMapper.INSTANCE)

    private class PaymentLogMapper<T, R> : Function<Resource<PaymentLogEntity>, Resource<PaymentLog>> {
        companion object {
            /**
             * One shared instance serves every call, since the mapper holds no state.
             */
            val INSTANCE = PaymentLogMapper<Resource<PaymentLogEntity>, Resource<PaymentLog>>()
        }

        override fun apply(response: Resource<PaymentLogEntity>): Resource<PaymentLog> {
            return if (response.isSuccess) {
                // Only 200 and 204 count as success; any other 2xx code, such as 201, becomes a
                // FailedResource with its code and error.
                when (response.code) {
                    HttpURLConnection.HTTP_OK -> {
                        // A 200 reply must carry a body; a null value throws here, and the
                        // Flowable signals that error.
                        val entity = response.value!!
                        SuccessResource(entity.toModel())
                    }
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        // The result reports code 200, the SuccessResource default, not 204.
                        SuccessResource(PaymentLog.createFree())
                    }
                    else -> {
                        FailedResource(response.code, response.error)
                    }
                }
            } else {
                FailedResource(response.code, response.error)
            }
        }
    }
}
