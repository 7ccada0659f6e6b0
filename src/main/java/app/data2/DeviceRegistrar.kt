/*
 * Logs the device request, sends it through dataManager.apiService.registerDevice and returns that
 * call's result untyped, as Any?.
 */
package app.data2

import timber.log.Timber
import app.model.api.RegisterDeviceRequest

internal class DeviceRegistrar(
    private val deviceInfo: RegisterDeviceRequest,
    private val dataManager: DataManager
) {
    suspend fun execute(): Any? {
        Timber.d("DataManager -> registerDevice ($deviceInfo)")
        return dataManager.apiService.registerDevice(deviceInfo)
    }
}
