package app.data2

import app.ipc.AppLogger
import app.util.logDebug

suspend fun getNewsItemsFromSections(issueId: String, dataManager: RoomDaoProvider): List<NewsItem> {
    logDebug(AppLogger, "DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")
    // The news items are read through regionGroupDao, not issueDao.
    return dataManager.regionGroupDao.queryNewsItems(issueId)
}
