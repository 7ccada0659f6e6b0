/*
 * Writes region groups to the database in one insert-or-update call, logging the full list.
 */
package app.data2

import app.model.api.RegionGroup
import timber.log.Timber

suspend fun regionGroupsUpsert(database: RoomDaoProvider, regionGroups: List<RegionGroup>) {
    Timber.v("DB -> insertOrUpdateRegionGroups ($regionGroups)")
    database.regionGroupDao.insertOrUpdateRegionGroups(regionGroups)
}
