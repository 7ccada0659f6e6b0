package app.data2

import app.util.logDebug

/**
 * Writes the full calvitra row config list in one insert-or-update call.
 */
suspend fun calvitraRowConfigUpsert(database: RoomDaoProvider, configs: List<Any>) {
    logDebug(logger, "DB -> insertOrUpdateCalvitraRowConfigList")
    database.calvitraRowConfigDao.insertOrUpdateCalvitraRowConfigList(configs)
}
