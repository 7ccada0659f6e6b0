package app.data2

import timber.log.Timber
import app.db.dao.RegionGroupLoader

suspend fun RoomDaoProvider.loadRegionGroupsWithRegions(): Any? {
    Timber.v("DB -> getAllRegionGroupsWithRegions")
    val dao = regionGroupWithRegionsDao
    // The same DAO supplies both the loader and the database handle.
    return a8.e_2.k0(RegionGroupLoader(25, dao), dao.db, true, true)
}
