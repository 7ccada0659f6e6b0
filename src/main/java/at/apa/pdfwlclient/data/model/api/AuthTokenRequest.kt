package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Authentication token request model
 */
@Serializable
data class AuthTokenRequest(
    val appKey: String,
    val appSecret: String,
    val deviceId: String,
    val preferredTTL: Int = 1
)
