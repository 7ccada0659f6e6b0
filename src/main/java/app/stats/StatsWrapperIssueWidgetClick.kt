package app.stats

import app.audio.podcast.StatisticsRequest
import stats.StatsEventType

/**
 * Nullable fields have no defaults, so callers must pass them, even as null.
 */
data class StatsWrapperIssueWidgetClick(
    override val statsEvent: StatsEventType = StatsEventType.DashboardIssueWidgetOpenItem,
    val widgetName: String,
    val issueId: String,
    val issueDate: String,
    val mutationName: String?,
    val mutationShortcut: String?,
    val contentType: String?,
    val statsId: String?
) : StatisticsRequest()
