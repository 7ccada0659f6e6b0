/*
 * Sends the given device record to the API as a patch, logging it first.
 */
package app.data2

import timber.log.Timber


class UploadRegionAction(private val device: app.model.api.Device, private val dataManager: DataManager) {
    suspend operator fun invoke() {
        Timber.d("DataManager -> patchDevice ($device)")
        dataManager.apiService.patchDevice(device)
    }
}
