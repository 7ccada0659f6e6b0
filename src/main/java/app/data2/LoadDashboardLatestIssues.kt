/*
 * Logs the request's string form, then passes it to the API service and returns the dashboard
 * issues response untyped.
 */
package app.data2

import timber.log.Timber
import app.model.api.DashboardIssueRequest

suspend fun LoadDashboardLatestIssues(request: DashboardIssueRequest, dataManager: DataManager): Any? {
    Timber.d("DataManager -> getDashboardLatestIssues (" + request + ")")
    return dataManager.apiService.getDashboardIssues(request)
}
