/*
 * Asks the bookmark DAO to delete by news item id, logging the id.
 */
package app.data2

import timber.log.Timber

suspend fun deleteBookmarkByNewsItemId(newsItemId: String, database: RoomDaoProvider) {
    Timber.v("DB -> deleteBookmarkByNewsItemId $newsItemId")
    database.bookmarkDao.deleteBookmarkByNewsItemId(newsItemId)
}
