/*
 * Maps any resource to a Flowable that runs AccountDeleteCallable, so the incoming resource's
 * content is ignored.
 */
package app.domain.usecase.fcm

import app.domain.repository.Resource
import io.reactivex.Flowable
import io.reactivex.functions.Function

class RegistrationFlatMap (
        val useCase: FcmRegistrationDependencies)
    : Function<Resource<*>, Flowable<Boolean>> {

    override fun apply(resource: Resource<*>): Flowable<Boolean> {
        // fromCallable defers the blocking delete until subscription, on the subscribing thread.
        return Flowable.fromCallable(AccountDeleteCallable<Any>(useCase))
    }
}
