package app.domain.model

/**
 * Bundles FCM token value.
 */
data class FcmToken(val value: String) {

    init {
        // Only empty is rejected; a blank token made of spaces still passes.
        require(value.isNotEmpty()) { "FCM token value must not be empty" }
    }
}
