package app.data2

import app.ipc.AppLogger
import app.util.logDebug

suspend fun getCalvitraRowConfig(configKey: String, dataManager: RoomDaoProvider): CalvitraRowConfig? {
    logDebug(AppLogger, "DB -> getCalvitraRowConfigByKey $configKey")
    // The result is null when no configuration is stored for the key.
    return dataManager.calvitraRowConfigDao.queryByKey(configKey)
}
