/*
 * Adapts FcmTokenApi to the TokenApi interface; register and delete both forward the token
 * unchanged and return the service's stream as is.
 */
package app.data.token.api

import app.domain.repository.Resource
import app.payment.network.retrofit.FcmTokenApi
import io.reactivex.Flowable

class TokenApiImpl(
        val api: FcmTokenApi
) : TokenApi {
    override fun register(token: String): Flowable<Resource<Unit>> {
        return api.register(token)
    }

    override fun delete(token: String): Flowable<Resource<Unit>> {
        return api.delete(token)
    }
}
