package app.data2

import app.logging.AppLogger
import app.model.api.ApplicationSettings

/**
 * Writes the given application settings through the DAO and logs the write.
 */
public suspend fun RoomDaoProvider.insertApplicationSettings(applicationSettingsModel: ApplicationSettings) {
    AppLogger.info("DB -> insertOrUpdateApplicationSettings")
    applicationSettingsDao.insert(applicationSettingsModel)
}
