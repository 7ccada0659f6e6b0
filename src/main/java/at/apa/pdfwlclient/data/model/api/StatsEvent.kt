/*
 * Serializable event with an optional issue ID and event type; either field defaults to null when
 * omitted.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsEvent(
    val issueId: String? = null,
    val eventType: String? = null,
)
