/*
 * Calls the bookmark DAO's delete-all operation after a verbose log.
 */
package app.data2

import timber.log.Timber

suspend fun deleteAllBookmarks(database: RoomDaoProvider) {
    Timber.v("DB -> ${"deleteAllBookmarks"}")
    database.bookmarkDao.deleteAllBookmarks()
}
