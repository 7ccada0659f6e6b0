package app.data2

import timber.log.Timber

/**
 * Loads all application settings for the given settings key.
 */
class ApplicationSettingsLoader(private val dataManager: DataManager, private val settingsKey: String) {

    /**
     * Fetches the application settings for [settingsKey].
     */
    suspend operator fun invoke()  = run {
        Timber.i("DataManager -> getApplicationSettings")

        // The call goes straight to the remote service. Nothing is read from or written to the
        // local database here.
        dataManager.apiService.getApplicationSettings(settingsKey)

    }
}
