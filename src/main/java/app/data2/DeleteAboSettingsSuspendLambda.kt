package app.data2

import app.logging.AppLogger
import app.model.api.AboSettings

/**
 * Removes exactly the given abo settings row through the DAO and logs it.
 */
public suspend fun RoomDaoProvider.deleteAboSettings(aboSettingsModel: AboSettings) {
    AppLogger.info("DB -> deleteAboSettings")
    aboSettingsDao.deleteThis(aboSettingsModel)
}
