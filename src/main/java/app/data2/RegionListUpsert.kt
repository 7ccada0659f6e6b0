/*
 * Writes the region list through one insert-or-update DAO call, logging the list.
 */
package app.data2

import app.model.api.Region
import timber.log.Timber

suspend fun regionListUpsert(database: RoomDaoProvider, regions: List<Region>) {
    Timber.v("DB -> insertOrUpdateRegionList ($regions)")
    database.regionDao.insertOrUpdateRegionList(regions)
}
