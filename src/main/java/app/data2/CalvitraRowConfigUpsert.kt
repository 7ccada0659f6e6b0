package app.data2

import app.model.api.CalvitraRowConfig
import timber.log.Timber

/**
 * Writes the full calvitra row config list in one insert-or-update call.
 */
suspend fun calvitraRowConfigUpsert(database: RoomDaoProvider, configs: List<CalvitraRowConfig>) {
    Timber.d("DB -> insertOrUpdateCalvitraRowConfigList")
    database.calvitraRowConfigDao.insertOrUpdateCalvitraRowConfigList(configs)
}
