package app.data2

import timber.log.Timber
import app.db.dao.NewsQueryAction

suspend fun RoomDaoProvider.loadNewsItemsFromSections(): Any? {
    Timber.v("DB -> getAllNewsItemsFromSections")
    // Returns the untyped query result; callers cast it to the type they expect.
    return a8.e_2.k0(NewsQueryAction(0), sectionDao.db, true, false)
}
