/*
 * Serializable message with id, text and string start and end times; adminPreview defaults to
 * false when missing.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.ClientMessage")
data class ClientMessage(
    val id: String,
    val message: String,
    val startTime: String,
    val endTime: String,
    val adminPreview: Boolean = false,
)
