/*
 * Registers and unregisters a messaging token through a token API built from the holder's api,
 * then rewraps each emitted Resource in the local success or failure type.
 */
package app.payment.repository

import app.data.token.api.TokenApi
import app.data.token.api.TokenApiHolder
import app.data.token.api.TokenApiImpl
import app.domain.model.FcmToken
import app.domain.repository.FcmTokenRegistrationRepository
import app.domain.repository.Resource
import io.reactivex.Flowable
import io.reactivex.functions.Function

class FcmTokenRepository(
    factory: TokenApiHolder
) : FcmTokenRegistrationRepository {

    private val apiFactory: TokenApi = TokenApiImpl(factory.api)
    private val mapper = ResourceMapper()

    override fun register(token: FcmToken): Flowable<Resource<Unit>> {
        return apiFactory.register(token.value).map(mapper)
    }

    override fun unregister(token: FcmToken) =
        apiFactory.delete(token.value).map(mapper)

    /**
     * The status code is kept in both cases; a success carries Unit, and a failure carries the
     * incoming error unchanged.
     */
    private class ResourceMapper : Function<Resource<Unit>, Resource<Unit>> {
        override fun apply(t: Resource<Unit>): Resource<Unit> = t.run {
            if (isSuccess) {
                SuccessResource(Unit, code)
            } else {
                FailedResource(code, error)
            }
        }
    }
}
