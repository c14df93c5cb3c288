/*
 * Builds the Retrofit instance that decodes JSON with the given Moshi and adapts Flowable return
 * types.
 */
package app.payment.network.retrofit

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class RetrofitFactory constructor(
    okHttpClient: OkHttpClient,
    baseUrl: String,
    moshi: Moshi
) {
    /**
     * Paths that start with a slash, as in the API interfaces, resolve against the host root of
     * the base URL.
     */
    val retrofit: Retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(FlowableCallAdapterFactory())
            .build()
}
