/*
 * Maps snake_case token keys onto properties; every field has a default, so even an empty JSON
 * object decodes, with expiresInSeconds becoming 0.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenResponse(
    @SerialName("access_token")
    val authToken: String? = null,
    @SerialName("token_type")
    val tokenType: String? = null,
    @SerialName("expires_in")
    val expiresInSeconds: Int = 0,
)
