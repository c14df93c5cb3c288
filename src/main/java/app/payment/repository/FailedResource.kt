/*
 * A Resource that always reports failure and has no value, while keeping the given status code and
 * error.
 */
package app.payment.repository

import app.domain.repository.Resource
import com.zalrora.android.domain.model.Error

internal class FailedResource<T>(private val statusCode: Int, error: Error?) : Resource<T> {
    override val value: T?
        get() = null

    override val isSuccess: Boolean
        get() = false

    override val code: Int
        get() = statusCode

    override val error: Error? = error
}
