/*
 * A Resource that always reports success with no error, holding the value and a status code that
 * defaults to 200.
 */
package app.payment.repository

import app.domain.repository.Resource
import com.zalrora.android.domain.model.Error
import java.net.HttpURLConnection

internal class SuccessResource<T>(override val value: T, private val statusCode: Int = HttpURLConnection.HTTP_OK) : Resource<T> {
    override val isSuccess: Boolean
        get() = true

    override val code: Int
        get() = statusCode

    override val error: Error?
        get() = null
}
