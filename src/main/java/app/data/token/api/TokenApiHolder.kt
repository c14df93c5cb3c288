/*
 * Holds the FcmTokenApi network service in a single read-only property.
 */
package app.data.token.api

import app.payment.network.retrofit.FcmTokenApi

class TokenApiHolder(
        val api: FcmTokenApi
)
