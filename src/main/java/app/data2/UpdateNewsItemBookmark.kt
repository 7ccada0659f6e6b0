package app.data2

import timber.log.Timber

import app.db.dao.NewsItemBookmarkQuery
import app.util.logVerbose

class UpdateNewsItemBookmark(private val newsItemId: String, private val bookmarked: Boolean, private val db: app.data2.RoomDaoProvider) {
    suspend operator fun invoke() {
        Timber.v("DB -> updateNewsItemIsBookmarked newsItemId: $newsItemId, bookmarked: $bookmarked")

        val dao = db.getPlainNewsItems()
        // The same call sets or clears the bookmark, depending on bookmarked.
        dao.executeQuery(NewsItemBookmarkQuery(bookmarked, newsItemId, 1), false)
    }
}
