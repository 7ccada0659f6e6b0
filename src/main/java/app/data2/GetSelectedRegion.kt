package app.data2

import app.dbutil.AppLog
import app.db.dao.NewsQueryAction
import timber.log.Timber

internal suspend fun getSelectedRegion(localStore: RoomDaoProvider): Any? {
    Timber.v("DB -> getSelectedRegion")
    // This is a read-only query on the region DAO's database, and it may return null.
    return AppLog.execute(
        statement = NewsQueryAction(mKey = 1),
        database = localStore.regionDao.db,
        performanceLog = true,
        isWriteStatement = false,
    )
}
