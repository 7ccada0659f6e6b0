/*
 * Serializable settings holding a base URL and API key; both properties are mutable and have no
 * defaults, so both are required.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatisticsTrackerSettings(
    var baseUrl: String,
    var apiKey: String,
)
