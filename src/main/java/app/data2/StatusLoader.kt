package app.data2

/**
 * Fetches the cached entry for [name] from database.
 */
suspend fun RoomDaoProvider.loadStatus(name: String) = cacheObjectDao.loadByName(name)
