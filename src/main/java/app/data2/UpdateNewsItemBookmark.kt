/*
 * Sets or clears the bookmark flag of one news item and writes the change inside a database
 * transaction; the item is found by its id alone.
 */
package app.data2

import timber.log.Timber

import app.db.dao.NewsItemBookmarkQuery
import androidx.room.util.performSuspending

class UpdateNewsItemBookmark(private val newsItemId: String, private val bookmarked: Boolean, private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke() {
        Timber.v("DB -> updateNewsItemIsBookmarked newsItemId: $newsItemId, bookmarked: $bookmarked")

        val dao = db.newsItemDao
        performSuspending(dao.db, false, true, NewsItemBookmarkQuery(bookmarked, newsItemId, 1))
    }
}
