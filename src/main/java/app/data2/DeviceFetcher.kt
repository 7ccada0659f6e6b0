package app.data2

import timber.log.Timber

/**
 * Loads the device information from [apiService].
 */
suspend fun DataManager.fetchDevices(): app.model.api.Device {
    // Only logs and delegates; the result is returned untyped.
    Timber.d("DataManager -> getDevice")
    return apiService.getDevice()
}
