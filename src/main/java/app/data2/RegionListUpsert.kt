package app.data2

import app.util.logVerbose

/**
 * Logs the whole region list before writing it in one DAO call.
 */
suspend fun regionListUpsert(database: RoomDaoProvider, regions: List<Any>) {
    logVerbose(logger, "DB -> insertOrUpdateRegionList ($regions)")
    database.regionDao.insertOrUpdateRegionList(regions)
}
