package app.data2

/**
 * Hands the request straight to the image cache API, without logging.
 */
class ProcessDeviceRequest(private val dataManager: DataManager, private val request: app.stats3.DeviceRequest) {
    suspend operator fun invoke() {
        dataManager.getImageCacheApi().process(request)
    }
}
