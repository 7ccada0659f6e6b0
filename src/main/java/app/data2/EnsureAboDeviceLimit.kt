package app.data2

import app.util.logInfo

/**
 * Only delegates to the API check; any failure it throws reaches the caller.
 */
suspend fun ensureAboDeviceLimit(dataManager: DataManager) {
    logInfo(logger, "DataManager -> ensureAboDeviceLimit")
    dataManager.apiService.checkDeviceLimit()
}
