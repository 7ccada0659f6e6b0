/*
 * Stores a region selection with two database writes, each run through performSuspending with
 * flags false, true.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask
import app.db.dao.NewsQueryAction
import timber.log.Timber

suspend fun setRegionSelection(regionId: String, dataManager: RoomDaoProvider) {
    Timber.i("DB -> setRegionSelection ($regionId)")
    // The news action runs first and must finish before the region id task starts.
    performSuspending(dataManager.regionDao.db, false, true, NewsQueryAction(3))
    performSuspending(dataManager.regionDao.db, false, true, IssueQueryTask(regionId, 11))
}
