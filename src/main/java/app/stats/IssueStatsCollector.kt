package app.stats

import app.model.api.IssueResponse
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData

class IssueStatsCollector(
    val statsTracker: StatisticsManager,
    val statsEvent: StatsEvent,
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
                statsEvent =
                    statsEvent,
            )
        _statsEventData.issueId = issueResponse.issueId
        _statsEventData.issueDate = statsTracker.dataManager.dateUtil.formatDateDefault(issueResponse.issueDate)

        // set mutation info
        val mutation = issueResponse.mutation
        _statsEventData.mutationShortcut = mutation.shortcut
        _statsEventData.mutation = mutation.name

        // content type id (may be null)
        _statsEventData.contentType = issueResponse.contentTypes?.let { contentTypes ->
            contentTypes.joinToString(
                transform = { ct -> ct }
            )
        }

        // send events to every tracker that is enabled or has logging enabled
        statsTracker.frameworkTrackers?.entries?.forEach {
            // Disabled providers still receive the event while logging is enabled for them.
            if (statsTracker.isLoggingEnabled(it.value.statsFramework) || (it.value.statsFramework.isConsentFree)) {
                it.value.logEvent(_statsEventData)
            }
        }
    }
}
