/*
 * Logs a debug line, then returns the row config that the API service fetches for the given key.
 */
package app.data2

import timber.log.Timber

class GetCalviTraRowConfigByKeyContinuation(private val dataManager: DataManager, private val key: String) {
    suspend operator fun invoke() =
        Timber.d("DataManager -> getCalviTraRowConfigByKey").run {
            dataManager.apiService.getCalvitraRowConfigByKey(key)
        }
}
