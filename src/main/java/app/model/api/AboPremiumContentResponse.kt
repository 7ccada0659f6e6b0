package app.model.api

import kotlinx.serialization.Serializable

/**
 * aboResultCode and contentTypes have no defaults, so decoding fails if either key is absent.
 *
 * Only aboResultCode and contentTypes are required. Both error fields are nullable and default to
 * null when absent.
 */
@Serializable
data class AboPremiumContentResponse(
    val aboResultCode : String,
    val contentTypes : List<String>,
    val customerErrorMessage : String? = null,
    val customErrorCode : String? = null
)
