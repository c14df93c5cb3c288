package app.payment.network.moshi

import b.h.a.a0.a.b_2
import com.squareup.moshi.Moshi
import java.util.Date

object MoshiProvider : () -> Moshi {

    /**
     * Builds a new Moshi on each call. nullSafe lets a JSON null map to a null Date.
     */
    override fun invoke(): Moshi {
        return Moshi.Builder()
            .run {
                add(b_2())
                add(Date::class.java, b.h.a.y.b_2().nullSafe())
            }
            .build()
    }
}
