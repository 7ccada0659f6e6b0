/*
 * Logs the bookmark id, then hands it to the bookmark DAO's server id reset.
 */
package app.data2

import timber.log.Timber

suspend fun RoomDaoProvider.resetBookmarkServerId(bookmarkId: String) {
    Timber.v("DB -> resetServerIdForBookmark " + bookmarkId)
    bookmarkDao.resetServerIdForBookmark(bookmarkId)
}
