/*
 * Fetches an issue's sub-issues from the API service, logging the issue id before the request.
 */
package app.data2

import app.model.api.IssueResponse
import timber.log.Timber

suspend fun getSubIssuesById(issueId: String, dataManager: DataManager): List<IssueResponse> {
    Timber.d("DataManager -> getSubIssuesById (issueId=$issueId)")
    return dataManager.apiService.getSubIssuesById(issueId)
}
