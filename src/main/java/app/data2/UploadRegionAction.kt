package app.data2

import app.util.logDebug

class UploadRegionAction(private val device: app.model.api.Device, private val dataManager: DataManager) {
    suspend operator fun invoke() {
        logDebug(app.activity.AppLogger.logger, "DataManager -> patchDevice ($device)")
        // Sends the whole device object as a patch. Nothing is returned.
        dataManager.getApiService().patchDevice(device)
    }
}
