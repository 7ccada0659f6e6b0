package app.data2

import app.util.logVerbose

/**
 * Reads the stored settings; the result may be null.
 */
suspend fun aboSettingsLoader(database: RoomDaoProvider): Any? {
    logVerbose(logger, "DB -> ${"getAboSettings"}")
    return database.aboSettingsDao.getAboSettings()
}
