/*
 * Serializable user record in which displayName and freedaysEnd default to null when missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AboUserInfo(
    val userId: String,
    val username: String,
    val displayName: String? = null,
    val freedaysEnd: String? = null
)
