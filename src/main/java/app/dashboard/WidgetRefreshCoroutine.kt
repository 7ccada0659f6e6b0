/*
 * Refreshes the widget by fetching its dashboard config from the repository again.
 */
package app.dashboard

class WidgetRefreshCoroutine(val repository: LatestIssuesWidgetBase) {
    suspend operator fun invoke() {
        repository.fetchDashboardWidgetConfig()
    }
}
