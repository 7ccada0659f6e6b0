/*
 * Deletes the given abo settings row through its Room DAO, logging first.
 */
package app.data2

import timber.log.Timber
import app.model.api.AboSettings

public suspend fun RoomDaoProvider.deleteAboSettings(aboSettingsModel: AboSettings) {
    Timber.i("DB -> deleteAboSettings")
    aboSettingsDao.deleteThis(aboSettingsModel)
}
