package app.model.api

import kotlinx.serialization.Serializable

/**
 * Response to an OAuth2 token request.
 */
@Serializable(with = OAuth2TokenResponseSerializer::class)
data class OAuth2TokenResponse(
    val accessToken: String? = null,
    val tokenType: String? = null,
    val refreshToken: String? = null,
    val expiresInSeconds: Int = 0,
    val scope: String? = null
)
