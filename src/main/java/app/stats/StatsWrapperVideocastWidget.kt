package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Data class, so equals, hashCode and toString come from all four constructor fields, the event
 * included.
 */
data class StatsWrapperVideocastWidget(private val statsEvent: StatsEventType, val widgetName: String, val videoFeedTitle: String?, val videoFeedUrl: String) :
    StatisticsRequest() {
    override fun getStatsEvent(): StatsEventType {
        return statsEvent
    }
}
