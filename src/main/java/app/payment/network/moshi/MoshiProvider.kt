/*
 * Supplies a Moshi instance that uses reflection-based Kotlin adapters and reads and writes Date
 * as RFC 3339 text.
 */
package app.payment.network.moshi

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object MoshiProvider : () -> Moshi {

    override fun invoke(): Moshi {
        return Moshi.Builder()
            .run {
                add(KotlinJsonAdapterFactory())
                // nullSafe lets a JSON null map to and from a null Date.
                add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            }
            .build()
    }
}
