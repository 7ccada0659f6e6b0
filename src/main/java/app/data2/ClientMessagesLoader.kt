package app.data2

import timber.log.Timber

/**
 * Fetches the client messages.
 */
class ClientMessagesLoader(private val dataManager: DataManager) {

    /**
     * Fetches the client messages through the data manager's service.
     */
    suspend operator fun invoke() = run {
        Timber.i("DataManager -> getClientMessages")

        // Fetched on every call, with no caching or local storage here.
        dataManager.apiService.getClientMessages()

    }

}
