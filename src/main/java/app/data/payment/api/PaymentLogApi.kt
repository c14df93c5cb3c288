/*
 * Declares a source of the current payment log as a Flowable of Resource-wrapped entities.
 */
package app.data.payment.api

import app.domain.repository.Resource
import com.zalrora.android.data.entity.PaymentLogEntity
import io.reactivex.Flowable

interface PaymentLogApi {
    fun current(): Flowable<Resource<PaymentLogEntity>>
}
