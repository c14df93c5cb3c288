/*
 * Declares the endpoints that register and delete a messaging token, which is sent as a path
 * segment.
 */
package app.payment.network.retrofit

import app.domain.repository.Resource
import io.reactivex.Flowable
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

interface FcmTokenApi {
    /**
     * The Flowable of Resource return type sends this call through FlowableCallAdapterFactory.
     */
    @PUT("/api/fcm_tokens/{registration_token}")
    fun register(
        @Path("registration_token") registrationToken: String
    ): Flowable<Resource<Unit>>

    @DELETE("/api/fcm_tokens/{registration_token}")
    fun delete(
        @Path("registration_token") registrationToken: String
    ): Flowable<Resource<Unit>>
}
