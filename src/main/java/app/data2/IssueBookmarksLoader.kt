package app.data2

import timber.log.Timber

/**
 * Loads all bookmarks associated with a specific issue from the database.
 */
class IssueBookmarksLoader(private val issueId: String, private val database: RoomDaoProvider) {

    /**
     * Reads the Room database's bookmarks and keeps those matching [issueId].
     *
     * @return a [List] of [app.push.BookmarkItem] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("DB -> getAllBookmarkFromIssue issueId=$issueId")

        // Keyed only by issueId, so it returns bookmarks for that issue and no others.
        database.getAllBookmarks().filter { it.issueId == issueId }
    }
}
