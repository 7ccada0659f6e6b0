package app.data2

import app.ipc.AppLogger

suspend fun updateIssueDownloaded(issueId: String, dataManager: RoomDaoProvider) {
    AppLogger.info("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: true")
    // This always sets downloaded to true; there is no parameter to clear the flag.
    dataManager.issueDao.updateDownloaded(issueId)
}
