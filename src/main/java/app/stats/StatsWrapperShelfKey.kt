package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Request that transports the shelf key to the stats tracker
 */
data class StatsWrapperShelfKey(override val statsEvent: StatsEventType = StatsEventType.DeeplinkUserClickedOnOpenShelfDeeplink,
                                val shelfKey: String): StatisticsRequest()
