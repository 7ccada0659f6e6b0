/*
 * Reads abo settings via the DAO and returns them as Any?.
 */
package app.data2

import timber.log.Timber

suspend fun aboSettingsLoader(database: RoomDaoProvider): Any? {
    Timber.v("DB -> ${"getAboSettings"}")
    return database.aboSettingsDao.getAboSettings()
}
