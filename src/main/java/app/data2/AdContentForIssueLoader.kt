package app.data2

import app.util.logInfo

/**
 * Fetches ad content for one issue from the API; the result may be null.
 */
suspend fun adContentForIssueLoader(dataManager: DataManager, issueId: String): Any? {
    logInfo(logger, "DataManager -> getAdContentForIssue: $issueId")
    return dataManager.apiService.fetchAdContentForIssue(issueId)
}
