/*
 * Calls the API's abo device-limit check and returns nothing.
 */
package app.data2

import timber.log.Timber

suspend fun ensureAboDeviceLimit(dataManager: DataManager) {
    Timber.i("DataManager -> ensureAboDeviceLimit")
    dataManager.apiService.ensureAboDeviceLimit()
}
