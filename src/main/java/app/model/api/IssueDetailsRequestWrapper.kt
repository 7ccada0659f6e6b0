package app.model.api

import kotlinx.serialization.Serializable

/**
 * Credentials default to null, so the request can be built and serialized without them.
 */
@Serializable
data class IssueDetailsRequestWrapper(
    val aboCredentials: AboCredentials? = null
)
