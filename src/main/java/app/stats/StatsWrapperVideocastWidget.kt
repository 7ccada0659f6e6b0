/*
 * As a data class, it gets equality, hashing, copy and toString from its four constructor
 * properties.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperVideocastWidget(override val statsEvent: StatsEvent, val widgetName: String, val videoFeedTitle: String?, val videoFeedUrl: String) :
    StatisticsRequest() {
}
