package app.data2

import app.activity.AppLog
import app.db.dao.NewsQueryAction
import app.util.logVerbose

suspend fun RoomDaoProvider.loadNewsItemsFromSections(): Any? {
    AppLog.logger.logVerbose("DB -> getAllNewsItemsFromSections")
    // Returns the untyped query result; callers cast it to the type they expect.
    return a8.e_2.k0(NewsQueryAction(0), sectionDao.db, true, false)
}
