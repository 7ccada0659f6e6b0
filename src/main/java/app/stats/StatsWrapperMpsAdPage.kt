/*
 * Statistics request for an opened ad page; issueId and pageId are required, while url lacks a
 * default and must be passed, possibly null.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperMpsAdPage(
    override val statsEvent: StatsEvent = StatsEvent.PageOpenAd,
    val issueId: String,
    val pageId: String,
    val issueDate: String? = null,
    val mutationName: String? = null,
    val mutationShortcut: String? = null,
    val contentType: String? = null,
    val statsId: String? = null,
    val url: String?
): StatisticsRequest()
