/*
 * Declares registering and unregistering an FcmToken, each yielding a Flowable of a Unit Resource.
 */
package app.domain.repository

import app.domain.model.FcmToken
import io.reactivex.Flowable

interface FcmTokenRegistrationRepository {
    fun register(token: FcmToken): Flowable<Resource<Unit>>
    fun unregister(token: FcmToken): Flowable<Resource<Unit>>
}
