package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * Request that transports the opened article to the stats tracker
 */
data class StatsWrapperOpenArticle(override val statsEvent: StatsEvent = StatsEvent.OpenArticle,
                                   val callingSource: String?,
                                   val issueId: String,
                                   val articleId: String): StatisticsRequest()
