package push

import timber.log.Timber

import app.data2.DataManager
import app.data2.UploadRegionAction
import app.model.api.Device
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult

// Sends the push data of the device and logs the outcome for the given token.
suspend fun use(dataManager: DataManager, settings: Device, token: String) {
    // The upload runs through the data manager with no callback; the outcome is read only from the
    // returned result.
    val result = dataManager.runWithContext { UploadRegionAction(settings, dataManager)() }

    // A result that is neither success nor error is not logged.
    if (result is SuccessResult<*>) {
        Timber.d("Push ->  updatePushData onSuccess for token $token")
    }

    if (result is ErrorResult<*>) {
        val error = result.error
        Timber.e(error, "Push -> updatePushData onError: ${error.message}")
    }
}
