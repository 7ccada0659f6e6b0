/*
 * Carries an optional device id, serialized through RegisterDeviceResponseSerializer.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = RegisterDeviceResponseSerializer::class)
data class RegisterDeviceResponse(
    val deviceId: String? = null,
)
