package app.data2

import app.util.logDebug

/**
 * Fetches previous issue IDs related to a specific issue.
 */
suspend fun DataManager.getPreviousIssueIds(issueId: String): GenericResponse? {
    // The issue ID is logged before the request, so it shows even if the call fails.
    logDebug("DataManager -> getPreviousIssueIds (issueId=$issueId)")
    return apiService.getPreviousIssueIds(issueId)
}
