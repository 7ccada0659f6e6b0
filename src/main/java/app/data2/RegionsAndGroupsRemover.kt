package app.data2

import app.db.dao.NewsQueryAction
import app.log.AppLog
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
        val regionGroupQuery = NewsQueryAction {
            // Region groups are removed first, then regions. Keep this order if regions might be
            // referenced by groups.
            val dao = it.regionGroupDao()
            dao.removeRegionGroups()
        }

        // Each deletion is a separate call, so a failure after this one leaves the groups deleted
        // but the regions still in place.
        AppLog.executeInDatabase<Unit>(
            database = database.regionGroupDao.db,
            query = regionGroupQuery,
            isLocal = false,
            showLog = true,
        )

        // Remove all regions
        val regionQuery = NewsQueryAction {
            val dao = it.regionDao()
            dao.removeRegions()
        }

        // This runs against the region DAO's database, which may not be the one used for the
        // groups above.
        AppLog.executeInDatabase<Unit>(
            database = database.regionDao.db,
            query = regionQuery,
            isLocal = false,
            showLog = true,
        )
    }

}
