package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * issueId is nullable without a default; callers pass null when absent.
 */
data class StatsWrapperSearch(override val statsEvent: StatsEventType,
                              val searchTerm: String,
                              val issueId: String?
): StatisticsRequest()
