/*
 * Adapts the network payment log service to the local PaymentLogApi interface by forwarding
 * current() directly.
 */
package app.data.payment.api

import app.domain.repository.Resource
import app.payment.network.retrofit.PaymentLogApi as PaymentLogService
import com.zalrora.android.data.entity.PaymentLogEntity
import io.reactivex.Flowable

class PaymentLogApiImpl(
        val api: PaymentLogService
) : PaymentLogApi {
    override fun current(): Flowable<Resource<PaymentLogEntity>> {
        // Returns the service's stream unchanged; no scheduler or error mapping is added.
        return api.current()
    }
}
