package app.data2

import timber.log.Timber
import app.model.api.RegionGroup2

suspend fun RoomDaoProvider.loadRegionGroupsWithRegions(): List<RegionGroup2> {
    Timber.v("DB -> getAllRegionGroupsWithRegions")
    val dao = regionGroupWithRegionsDao
    // The same DAO supplies the groups and their regions, read in one transaction.
    return dao.getAllRegionGroupsWithRegions()
}
