package app.data2

import timber.log.Timber

suspend fun updateIssueDownloaded(issueId: String, dataManager: RoomDaoProvider) {
    Timber.i("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: true")
    // This always sets downloaded to true; there is no parameter to clear the flag.
    dataManager.issueDao.updateDownloaded(issueId)
}
