package app.data2

import app.model.api.ApplicationSettings

/** The stored application settings (app shortcut, publication interval ...), which RoomDaoProvider.getApplicationSettings hands on. */
internal suspend fun getApplicationSettings(daoHolder: RoomDaoProvider): ApplicationSettings? {
    val dao = daoHolder.applicationSettingsDao
    // Unlike most loaders here, this one writes nothing to the log.
    return dao.load()
}
