/*
 * Marks the token as registered in preferences for every resource it receives, whether or not that
 * resource reports success.
 */
package app.domain.usecase.fcm

import app.domain.repository.Resource
import io.reactivex.functions.Consumer

/**
 * Updates status of registration.
 */
class TokenRegistrationConsumer (
        val useCase: FcmRegistrationDependencies)
    : Consumer<Resource<*>> {

    override fun accept(resource: Resource<*>) {
        useCase.preferencesRepository.markTokenRegistered()
    }

}
