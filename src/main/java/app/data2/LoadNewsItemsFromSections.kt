/*
 * Logs, then runs a news query action on the news item DAO's database and returns the result
 * untyped.
 */
package app.data2

import timber.log.Timber
import androidx.room.util.performSuspending
import app.db.dao.NewsQueryAction

suspend fun RoomDaoProvider.loadNewsItemsFromSections(): Any? {
    Timber.v("DB -> getAllNewsItemsFromSections")
    return performSuspending(newsItemDao.db, true, false, NewsQueryAction(0))
}
