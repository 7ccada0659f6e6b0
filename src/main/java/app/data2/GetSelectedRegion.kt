/*
 * Logs the call, then runs a read-only, non-transactional suspending query on the region DAO's
 * database and returns its untyped result.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.NewsQueryAction
import timber.log.Timber

internal suspend fun getSelectedRegion(localStore: RoomDaoProvider): Any? {
    Timber.v("DB -> getSelectedRegion")
    return performSuspending(
        db = localStore.regionDao.db,
        isReadOnly = true,
        inTransaction = false,
        block = NewsQueryAction(type = 1),
    )
}
