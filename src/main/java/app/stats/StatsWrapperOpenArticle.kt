package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Request that transports the opened article to the stats tracker
 */
data class StatsWrapperOpenArticle(override val statsEvent: StatsEventType = StatsEventType.OpenArticle,
                                   val callingSource: String?,
                                   val issueId: String,
                                   val articleId: String): StatisticsRequest()
