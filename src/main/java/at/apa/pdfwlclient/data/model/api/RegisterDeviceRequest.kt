/*
 * Serializable device registration body; each field defaults to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceRequest(
    val deviceType: String? = null,
    val udid: String? = null,
    val clientVersion: String? = null,
)
