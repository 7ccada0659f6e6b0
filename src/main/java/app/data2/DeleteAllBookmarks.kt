package app.data2

import app.util.logVerbose

/**
 * Clears every bookmark row; nothing here limits the delete to one user.
 */
suspend fun deleteAllBookmarks(database: RoomDaoProvider) {
    logVerbose(logger, "DB -> ${"deleteAllBookmarks"}")
    database.bookmarkDao.deleteAllBookmarks()
}
