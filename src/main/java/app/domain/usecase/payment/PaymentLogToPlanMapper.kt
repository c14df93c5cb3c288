/*
 * Extracts the plan from a successful PaymentLog resource and returns it typed as Any; a shared
 * singleton is exposed for reuse.
 */
package app.domain.usecase.payment

import app.domain.repository.Resource
import app.payment.repository.SuccessResource
import com.zalrora.android.domain.model.PaymentLog
import io.reactivex.functions.Function

class PaymentLogToPlanMapper : Function<Resource<*>, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(resource: Resource<*>): Any {
        // Throws ClassCastException for any resource that is not a SuccessResource, so apply it
        // only after PaymentLogPredicate has filtered the stream.
        return (resource as SuccessResource<PaymentLog>).value.plan()
    }

    companion object {
        @JvmField
        val INSTANCE = PaymentLogToPlanMapper()
    }
}
