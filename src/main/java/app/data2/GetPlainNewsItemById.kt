/*
 * Fetches one news item by its id within a given issue and returns it as the query yields it.
 */
package app.data2

import timber.log.Timber

import app.db.dao.IssueQuery
import androidx.room.util.performSuspending
import app.article2.NewsItem

class GetPlainNewsItemById(private val db: app.data2.RoomDaoProvider, private val newsItemId: String, private val issueId: String) {
    suspend operator fun invoke(): NewsItem? {
        Timber.v("DB -> getPlainNewsItemById(newsItemId: $newsItemId, issueId: $issueId)")
        // The query runs read-only and outside a transaction, and a missing row gives null.
        return performSuspending(db.newsItemDao.db, true, false, IssueQuery(newsItemId, issueId, 4)) as NewsItem?
    }
}
