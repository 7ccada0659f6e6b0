/*
 * Fetches the list widget's dashboard config through its own suspend method.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList

internal suspend fun LatestIssuesListRefreshCoroutine(widgetView: WidgetViewLatestIssuesList) =
    widgetView.fetchDashboardWidgetConfig()
