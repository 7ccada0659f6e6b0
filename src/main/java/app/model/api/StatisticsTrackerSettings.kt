/*
 * Mutable pair of settings for a statistics tracker: a base URL and an API key.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.StatisticsTrackerSettings")
data class StatisticsTrackerSettings(
    var baseUrl: String,
    var apiKey: String,
)
