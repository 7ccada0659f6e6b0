/*
 * Loads the news items of an issue's sections from the local database, running the task on the
 * news item DAO's database.
 */
package app.data2

import androidx.room.util.performSuspending
import app.article2.NewsItem
import app.db.dao.IssueQueryTask
import timber.log.Timber

suspend fun getNewsItemsFromSections(issueId: String, dataManager: RoomDaoProvider): List<NewsItem> {
    Timber.d("DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")
    // The cast checks only that the result is a List, not the type of its elements.
    @Suppress("UNCHECKED_CAST")
    return performSuspending(dataManager.newsItemDao.db, true, false, IssueQueryTask(issueId, 8)) as List<NewsItem>
}
