/*
 * Fetches the pager widget's dashboard config through its own suspend method.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager

internal suspend fun LatestIssuesPagerRefreshCoroutine(widgetView: WidgetViewLatestIssuesPager) =
    widgetView.fetchDashboardWidgetConfig()
