package app.model.api

import kotlinx.serialization.Serializable

/**
 * Request body for an auth token; the primary constructor defaults preferredTTL to 1.
 */
@Serializable
data class AuthTokenRequest(
    val appKey: String,
    val appSecret: String,
    val deviceId: String,
    val preferredTTL: Int = 1
) {
    /**
     * Convenience form that fills placeholder app credentials and asks for a TTL of 180.
     */
    constructor(deviceId: String) : this(
        appKey = "YOUR_APP_KEY",
        appSecret = "YOUR_APP_SECRET",
        deviceId = deviceId,
        preferredTTL = 180
    )
}
