/*
 * Logs, then inserts the application settings row through its Room DAO; conflict handling is the
 * DAO's insert rule.
 */
package app.data2

import timber.log.Timber
import app.model.api.ApplicationSettings

public suspend fun RoomDaoProvider.insertApplicationSettings(applicationSettingsModel: ApplicationSettings) {
    Timber.i("DB -> insertOrUpdateApplicationSettings")
    applicationSettingsDao.insert(applicationSettingsModel)
}
