package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * Request that transports that the user changed his region to tracking
 */
data class StatsWrapperRegionChange(override val statsEvent: StatsEvent = StatsEvent.RegionChange,
                                    val regionShortCut: String): StatisticsRequest()
