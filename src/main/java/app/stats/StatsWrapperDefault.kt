package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Simple class for sending stats events without further attributes
 */
data class StatsWrapperDefault(override val statsEvent: StatsEventType) : StatisticsRequest()
