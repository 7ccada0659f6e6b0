package app.data2

import timber.log.Timber

/**
 * Fetches the client app settings.
 */
class ClientAppSettingsLoader(private val dataManager: DataManager) {

    /**
     * Fetches the client app settings through the data manager's service.
     */
    suspend operator fun invoke() = run {
        Timber.i("DataManager -> getClientAppSettings")

        // This is a remote call with no local fallback. Failures surface to the caller.
        dataManager.apiService.getClientSettings()

    }

}
