package app.data2

import app.util.logVerbose

/**
 * Deletes bookmarks matching this news item id; the id is also logged.
 */
suspend fun deleteBookmarkByNewsItemId(newsItemId: String, database: RoomDaoProvider) {
    logVerbose(logger, "DB -> deleteBookmarkByNewsItemId $newsItemId")
    database.bookmarkDao.deleteBookmarkByNewsItemId(newsItemId)
}
