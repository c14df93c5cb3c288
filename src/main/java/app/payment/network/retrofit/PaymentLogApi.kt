/*
 * Declares the endpoint that fetches the current payment log.
 */
package app.payment.network.retrofit

import app.domain.repository.Resource
import com.zalrora.android.data.entity.PaymentLogEntity
import io.reactivex.Flowable
import retrofit2.http.GET

interface PaymentLogApi {
    /**
     * The body decodes as a PaymentLogEntity wrapped in a Resource.
     */
    @GET("/api/payments/current.json")
    fun current(): Flowable<Resource<PaymentLogEntity>>
}
