package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Request that transports that the user changed his region to tracking
 */
data class StatsWrapperRegionChange(override val statsEvent: StatsEventType = StatsEventType.RegionChange,
                                    val regionShortCut: String): StatisticsRequest()
