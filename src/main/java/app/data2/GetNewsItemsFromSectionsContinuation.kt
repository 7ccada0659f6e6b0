package app.data2

import timber.log.Timber
import app.util.logDebug

suspend fun getNewsItemsFromSections(issueId: String, dataManager: RoomDaoProvider): List<NewsItem> {
    Timber.d("DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")
    // The news items are read through regionGroupDao, not issueDao.
    return dataManager.regionGroupDao.queryNewsItems(issueId)
}
