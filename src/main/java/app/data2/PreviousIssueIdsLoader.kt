package app.data2

import timber.log.Timber

/**
 * Fetches previous issue IDs related to a specific issue.
 */
suspend fun DataManager.getPreviousIssueIds(issueId: String): List<String> {
    // The issue ID is logged before the request, so it shows even if the call fails.
    Timber.d("DataManager -> getPreviousIssueIds (issueId=$issueId)")
    return apiService.getPreviousIssueIds(issueId)
}
