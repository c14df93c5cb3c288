/*
 * Lets Retrofit service methods return Flowable of Resource of X by choosing FlowableCallAdapter
 * with X as the body type.
 */
package app.payment.network.retrofit

import app.domain.repository.Resource
import io.reactivex.Flowable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class FlowableCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try other adapter factories for methods that don't return
        // Flowable.
        if (getRawType(returnType) != Flowable::class.java) {
            return null
        }

        val wrapperType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(wrapperType) != Resource::class.java) {
            throw IllegalArgumentException("type must be a resource")
        }

        if (wrapperType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }

        // For Flowable<Resource<PaymentLogEntity>> this gives PaymentLogEntity, the type the
        // converter decodes.
        val responseType = getParameterUpperBound(0, wrapperType)
        return FlowableCallAdapter<Any>(responseType)
    }
}
