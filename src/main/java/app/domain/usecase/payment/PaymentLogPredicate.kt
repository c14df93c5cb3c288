/*
 * Stateless singleton filter that lets a stream drop every non-SuccessResource result, which
 * PaymentLogToPlanMapper needs because it casts to SuccessResource.
 */
package app.domain.usecase.payment

import app.domain.repository.Resource
import app.payment.repository.SuccessResource
import io.reactivex.functions.Predicate

class PaymentLogPredicate private constructor() : Predicate<Resource<*>> {

    override fun test(resource: Resource<*>): Boolean {
        // Checks only the runtime class, not the isSuccess flag.
        return resource is SuccessResource<*>
    }

    companion object {
        @JvmField
        val INSTANCE = PaymentLogPredicate()
    }
}
