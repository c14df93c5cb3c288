/*
 * Declares registering and deleting a token, each returning a Flowable of a Unit Resource.
 */
package app.data.token.api

import app.domain.repository.Resource
import io.reactivex.Flowable

interface TokenApi {
    fun register(token: String): Flowable<Resource<Unit>>
    fun delete(token: String): Flowable<Resource<Unit>>
}
