package app.data2

import okhttp3.RequestBody

/**
 * Hands the request straight to the remote log API, without logging.
 */
class ProcessDeviceRequest(private val dataManager: DataManager, private val request: RequestBody) {
    suspend operator fun invoke() {
        dataManager.remoteLogApiService.log(request)
    }
}
