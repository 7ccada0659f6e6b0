package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * A link opened from a dashboard widget: the link's title (lowercased) and its address without the
 * query (the domain part the statistics report).
 */
data class StatsWrapperWidgetLink(
    override val statsEvent: StatsEvent,
    val title: String,
    val domain: String
) : StatisticsRequest()
