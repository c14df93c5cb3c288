package app.data.remote.screen

import app.domain.repository.Resource
import com.zalrora.android.domain.model.Error
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import retrofit2.Response
import timber.log.Timber

/**
 * Common class used by API responses.
 * @param <T> the type of the response object
 */
internal class ApiResponse<T> : Resource<T> {
    private val statusCode: Int
    private val body: T?
    override val error: Error?

    constructor(error: Throwable) {
        // Any thrown failure is reported as code 500, with the exception message as the error.
        statusCode = 500
        body = null
        this.error = Error(error.message)
    }

    constructor(response: Response<T>) {
        statusCode = response.code()
        if (response.isSuccessful) {
            body = response.body()
            error = null
        } else {
            var msg: String?
            try {
                msg = response.errorBody()?.string()
            } catch (e: IOException) {
                Timber.e(e, "error while parsing response")
                msg = null
            }
            // An empty or unreadable error body falls back to the HTTP status message.
            if (msg.isNullOrEmpty()) {
                msg = response.message()
            }
            var errorMsg: Error? = null
            if (msg.isNullOrEmpty()) {
                errorMsg = null
            } else { // parse error message adapter
                // The text is parsed as a JSON Error. A malformed text, such as a plain status
                // message, throws an IOException here and is kept as the error message.
                try {
                    val moshi = Moshi.Builder().build()
                    val adapter: JsonAdapter<Error> = moshi.adapter(Error::class.java)
                    errorMsg = adapter.fromJson(msg)
                } catch (e: IOException) {
                    Timber.w(e, "error while parsing error message")
                    errorMsg = Error(msg)
                }
            }
            error = errorMsg
            body = null
        }
    }

    override val value: T?
        get() = body

    /**
     * Success follows the stored code. For real responses this matches response.isSuccessful
     * (200..299), and the throwable path's 500 is always a failure.
     */
    override val isSuccess: Boolean
        get() = statusCode in 200..299

    override val code: Int
        get() = statusCode
}
