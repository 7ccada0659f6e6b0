package app.model.api

import kotlinx.serialization.Serializable

/**
 * Serializable pair of old and new values, and both are required.
 */
@Serializable
data class UrlReplacement(
        val oldValue: String,
        val newValue: String
)
