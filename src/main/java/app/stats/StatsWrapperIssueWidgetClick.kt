/*
 * Bundles one issue widget click, naming the widget, the issue and its date, plus optional
 * mutation, content type and stats id, into a statistics request.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperIssueWidgetClick(
    override val statsEvent: StatsEvent = StatsEvent.DashboardIssueWidgetOpenItem,
    val widgetName: String,
    val issueId: String,
    val issueDate: String,
    val mutationName: String?,
    val mutationShortcut: String?,
    val contentType: String?,
    val statsId: String?
) : StatisticsRequest()
