/*
 * Fetches ad content info for one issue id straight from the API service.
 */
package app.data2

import timber.log.Timber

suspend fun adContentForIssueLoader(dataManager: DataManager, issueId: String): app.model.api.AdContentInfo {
    Timber.i("DataManager -> getAdContentForIssue: $issueId")
    return dataManager.apiService.getAdContentForIssue(issueId)
}
