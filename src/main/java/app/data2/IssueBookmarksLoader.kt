package app.data2

import app.db.query.BookmarkQuery
import app.log.AppLog
import timber.log.Timber

/**
 * Loads all bookmarks associated with a specific issue from the database.
 */
class IssueBookmarksLoader(private val issueId: String, private val database: RoomDaoProvider) {

    /**
     * Queries the Room database for all bookmarks matching [issueId]
     * via [AppLog.executeInDatabase].
     *
     * @return a [List] of [Bookmark] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("DB -> getAllBookmarkFromIssue issueId=$issueId")

        // The query is keyed only by issueId, so it returns bookmarks for that issue and no
        // others. The 26 is passed on as given.
        val query = BookmarkQuery(issueId, 26)

        AppLog.executeInDatabase(
            database = database.bookmarkDao.db,
            query = query,
            isLocal = true,
        )
    }
}
