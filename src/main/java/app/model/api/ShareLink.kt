package app.model.api

import kotlinx.serialization.Serializable

/**
 * Both fields are optional, so either may be absent from the response.
 */
@Serializable
data class ShareLink(
    val jwt: String? = null,
    val url: String? = null
)
