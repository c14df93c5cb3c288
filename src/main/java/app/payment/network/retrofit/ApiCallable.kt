/*
 * Runs a Retrofit call synchronously and always returns an ApiResponse instead of throwing.
 */
package app.payment.network.retrofit

import app.data.remote.screen.ApiResponse
import java.util.concurrent.Callable
import retrofit2.Call
import timber.log.Timber

internal class ApiCallable<V>(private val call: Call<V>) : Callable<ApiResponse<V>> {

    override fun call(): ApiResponse<V> {
        return try {
            ApiResponse(call.execute())
        } catch (e: Exception) {
            Timber.w(e, "api error " + call.request().url())
            ApiResponse(e)
        }
    }
}
