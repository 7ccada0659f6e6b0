package app.data2

import app.db.dao.RegionGroupLoader

suspend fun RoomDaoProvider.loadProductItems(): Any? {
    val dao = productDao
    // Unlike most loaders here, this one writes nothing to the log.
    return a8.e_2.k0(RegionGroupLoader(21, dao), dao.db, true, false)
}
