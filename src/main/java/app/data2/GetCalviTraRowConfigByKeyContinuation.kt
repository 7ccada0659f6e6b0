package app.data2

import app.util.AppLogger

class GetCalviTraRowConfigByKeyContinuation(private val dataManager: DataManager, private val key: String) {
    suspend operator fun invoke() =
        AppLogger.logDebug("DataManager -> getCalviTraRowConfigByKey").run {
            // Only the method name is logged; the key is passed on unchanged.
            dataManager.apiRepository.getCalviTraRowConfigByKey(key)
        }
}
