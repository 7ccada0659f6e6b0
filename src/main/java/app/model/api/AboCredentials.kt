package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Credentials used to authenticate a user.
 */
@Serializable
data class AboCredentials(
    val password: String? = null,
    val username: String? = null,
    var refreshToken: String? = null,
    var accessToken: String? = null,
    val aboDevMode: String? = null,
    @Transient
    var oauth2AccessTokenExpirationDateInMillis: Long = 0L
)
