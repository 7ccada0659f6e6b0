package app.data2

import app.log.AppLogger

/**
 * Loads the device information from [apiService].
 */
suspend fun DataManager.fetchDevices(): Any {
    // Only logs and delegates; the result is returned untyped.
    AppLogger.logger.log("DataManager -> getDevice")
    return apiService.getDevices()
}
