package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * Request that transports the shelf key to the stats tracker
 */
data class StatsWrapperShelfKey(override val statsEvent: StatsEvent = StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink,
                                val shelfKey: String): StatisticsRequest()
