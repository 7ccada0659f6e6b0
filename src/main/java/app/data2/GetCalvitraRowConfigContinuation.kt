package app.data2

import timber.log.Timber

suspend fun getCalvitraRowConfig(configKey: String, dataManager: RoomDaoProvider): CalvitraRowConfig? {
    Timber.d("DB -> getCalvitraRowConfigByKey $configKey")
    // The result is null when no configuration is stored for the key.
    return dataManager.calvitraRowConfigDao.queryByKey(configKey)
}
