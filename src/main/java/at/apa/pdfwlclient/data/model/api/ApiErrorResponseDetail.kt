/*
 * One entry of an error body's details; the summary uses only property and message.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorResponseDetail(
    var key: String = "",
    var property: String = "",
    var message: String = "",
)
