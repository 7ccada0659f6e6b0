/*
 * Serializable event with optional issue id and event type, both defaulting to null.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.StatsEvent")
data class StatsEvent(
    val issueId: String? = null,
    val eventType: String? = null,
)
