/*
 * Reports a search term under a caller-chosen event, optionally tied to an issue id.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperSearch(override val statsEvent: StatsEvent,
                              val searchTerm: String,
                              val issueId: String?
): StatisticsRequest()
