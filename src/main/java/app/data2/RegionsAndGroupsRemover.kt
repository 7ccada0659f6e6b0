package app.data2

import app.db.dao.NewsQueryAction
import androidx.room.util.performSuspending
import timber.log.Timber

/**
 * Removes all region and region group entities from the local database.
 */
class RegionsAndGroupsRemover(
    private val database: RoomDaoProvider,
) {

    /**
     * Deletes all region group entities and then all region entities from the local database.
     *
     * Each operation is executed via [AppLog.executeInDatabase].
     */
    suspend operator fun invoke() {
        Timber.v("DB -> removeAllRegionsAndGroups")

        // Remove all region groups
        // Region groups are removed first, then regions. Keep this order if regions might be
        // referenced by groups.
        val regionGroupQuery = NewsQueryAction(4)

        // Each deletion is a separate call, so a failure after this one leaves the groups deleted
        // but the regions still in place.
        performSuspending(
            db = database.regionGroupDao.db,
            block = regionGroupQuery,
            isReadOnly = false,
            inTransaction = true,
        )

        // Remove all regions
        val regionQuery = NewsQueryAction(2)

        // This runs against the region DAO's database, which may not be the one used for the
        // groups above.
        performSuspending(
            db = database.regionDao.db,
            block = regionQuery,
            isReadOnly = false,
            inTransaction = true,
        )
    }

}
