package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * Simple class for sending stats events without further attributes
 */
data class StatsWrapperDefault(override val statsEvent: StatsEvent) : StatisticsRequest()
