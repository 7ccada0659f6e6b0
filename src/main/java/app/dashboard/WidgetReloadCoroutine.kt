/*
 * Reloads the widget by fetching its dashboard config from the repository again.
 */
package app.dashboard

class WidgetReloadCoroutine
    (
    val repository: LatestIssuesWidgetBase
) {
    suspend operator fun invoke() {
        repository.fetchDashboardWidgetConfig()
    }
}
