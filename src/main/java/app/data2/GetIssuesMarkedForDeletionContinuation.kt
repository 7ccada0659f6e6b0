package app.data2

import app.ipc.AppLogger
import app.util.logDebug

suspend fun getIssuesMarkedForDeletion(dataManager: RoomDaoProvider): List<Issue> {
    logDebug(AppLogger, "DB -> getIssuesMarkedForDeletion")
    // This reads from the local database only and makes no network call.
    return dataManager.issueDao.queryIssuesMarkedForDeletion()

}
