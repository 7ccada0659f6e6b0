package app.stats

import app.model.api.IssueResponse
import stats.StatsEventData
import stats.StatsEventType

class IssueStatsCollector(
    val statsTracker: StatisticsManager,
    val statsEvent: StatsEventType,
    val issueResponse: IssueResponse
) {
    /**
     * Builds one event from the issue response; content type shortcuts become one string joined
     * with ", ", or null when the list is null.
     */
    fun collect() {
        // get issue id and date
        val _statsEventData =
            StatsEventData(
                eventType =
                    statsEvent,
            )
        _statsEventData.issueId = issueResponse.issueId
        _statsEventData.issueDate = statsTracker.dataManager.dateUtil.formatDate(issueResponse.issueDate)

        // set mutation info
        val mutation = issueResponse.mutation
        _statsEventData.mutationShortcut = mutation.shortcut
        _statsEventData.mutationName = mutation.name

        // content type id (may be null)
        _statsEventData.contentTypes = issueResponse.contentTypes?.let { contentTypes ->
            contentTypes.joinToString(
                transform = { ct -> ct.shortcut }
            )
        }

        // send events to every tracker that is enabled or has logging enabled
        statsTracker.frameworkTrackers?.entries?.forEach {
            // Disabled providers still receive the event while logging is enabled for them.
            if (statsTracker.isLoggingEnabled(it.value.provider) || (it.value.provider.enabled)) {
                it.value.dispatchEvent(_statsEventData)
            }
        }
    }
}
