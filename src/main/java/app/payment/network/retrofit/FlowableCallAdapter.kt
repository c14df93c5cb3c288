/*
 * Turns a Retrofit call into a Flowable that emits one ApiResponse and then completes.
 */
package app.payment.network.retrofit

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class FlowableCallAdapter<R>(private val responseType: Type) : CallAdapter<R, Any> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): Any {
        val callable = ApiCallable(call)
        // The blocking execute inside ApiCallable runs on the io scheduler, off the subscribing
        // thread.
        return Flowable.fromCallable(callable).subscribeOn(Schedulers.io())
    }
}
