package app.data2

import app.util.logVerbose

/**
 * Logs the whole list, so large inputs produce long log lines.
 */
suspend fun regionGroupsUpsert(database: RoomDaoProvider, regionGroups: List<Any>) {
    logVerbose(logger, "DB -> insertOrUpdateRegionGroups ($regionGroups)")
    database.regionGroupDao.insertOrUpdateRegionGroups(regionGroups)
}
