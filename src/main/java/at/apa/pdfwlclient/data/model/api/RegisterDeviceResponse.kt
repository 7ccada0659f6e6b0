/*
 * Serializable response holding an optional deviceId, which is null when the field is absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceResponse(
    val deviceId: String? = null,
)
