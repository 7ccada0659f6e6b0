package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * Simple class for extending the issue stats request with attributes for pagenumbers
 * some values may stay null
 */
data class StatsWrapperIssue(override val statsEvent: StatsEvent,
                             val issueId: String,
                             val mutationName: String? = null,
                             val leftPageId: String? = null,
                             val rightPageId: String? = null,
                             val doublePage: Boolean = false,
                             val articleId: String? = null,
                             val addonId: String? = null,
                             val url: String? = null): StatisticsRequest()
