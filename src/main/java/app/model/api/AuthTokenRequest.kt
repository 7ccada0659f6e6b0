@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Request body for an auth token; the primary constructor defaults preferredTTL to 1.
 */
@Serializable(with = AuthTokenRequestSerializer::class)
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

    /**
     * The constructor the serializer calls: bit n of seen is set when element n was read, and a
     * clear bit gives that property its default.
     * A missing required element throws MissingFieldException.
     */
    internal constructor(
        seen: Int,
        preferredTTL: Int,
        appKey: String?,
        appSecret: String?,
        deviceId: String?
    ) : this(
        kotlin.run {
            if (seen and 7 != 7) throwMissingFieldException(seen, 7, AuthTokenRequestSerializer.descriptor)
            appKey!!
        },
        appSecret!!,
        deviceId!!,
        if (seen and 8 == 0) 1 else preferredTTL
    )
}
