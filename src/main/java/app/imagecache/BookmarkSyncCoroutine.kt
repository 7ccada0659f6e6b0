/*
 * Suspend callback that takes a BookmarkList, wraps its changeTime in a
 * BookmarkListChangeTimeResponse and hands that to BookmarkSync, so it is handled like a
 * change-time reply.
 */
package app.imagecache

import app.model.api.BookmarkList
import app.model.api.BookmarkListChangeTimeResponse
import timber.log.Timber

class BookmarkSyncCoroutine(
    private val bookmarkSync: BookmarkSync,
) : suspend (BookmarkList) -> Unit {
    override suspend fun invoke(bookmarkList: BookmarkList) {
        Timber.d("BookmarkSync -> Re-register successful: $bookmarkList")
        val body = BookmarkListChangeTimeResponse(
            changeTime = bookmarkList.changeTime
        )
        bookmarkSync.handleChangeTimeResult(body)
    }
}
