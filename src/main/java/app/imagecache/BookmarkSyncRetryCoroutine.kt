/*
 * Suspend callback that logs the received list and then has BookmarkSync remove server ids from
 * bookmarks; the list is used only for the log.
 */
package app.imagecache

import app.model.api.BookmarkList
import timber.log.Timber

class BookmarkSyncRetryCoroutine(
    private val bookmarkSync: BookmarkSync,
) : suspend (BookmarkList) -> Unit {
    override suspend fun invoke(bookmarkList: BookmarkList) {
        Timber.d("BookmarkSync -> Re-register successful: $bookmarkList")
        bookmarkSync.removeServerIdsFromBookmarks()
    }
}
