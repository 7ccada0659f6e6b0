package app.data2

import timber.log.Timber

/**
 * Loads the issue with the given [issueId] from [apiService].
 */
suspend fun DataManager.loadIssueById(issueId: String): Any {
    // The request goes straight to the API, with no database lookup first.
    Timber.d("DataManager -> getIssueById (issueId=$issueId)")
    return apiService.getIssueById(issueId)
}
