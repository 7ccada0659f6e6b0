/*
 * Serializable error entry whose three text fields default to empty strings.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorResponseDetail(
        var key: String = "",
        var property: String = "",
        var message: String = ""
)
