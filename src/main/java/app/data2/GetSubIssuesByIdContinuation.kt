package app.data2

import app.article2.SubIssue
import timber.log.Timber

suspend fun getSubIssuesById(issueId: String, dataManager: DataManager): List<SubIssue> {
    Timber.d("DataManager -> getSubIssuesById (issueId=$issueId)")
    // Sub-issues come from the network API. saveIssue persists them one at a time.
    return dataManager.apiService.fetchSubIssues(issueId)
}
