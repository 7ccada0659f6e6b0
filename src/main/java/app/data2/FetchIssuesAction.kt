/*
 * Logs a debug line, then returns the row config fetched through the API service.
 */
package app.data2

import timber.log.Timber

class FetchIssuesAction(private val dataManager: DataManager) {
    suspend operator fun invoke() =
        Timber.d("DataManager -> getCalviTraRowConfigAndIssues").run {
            dataManager.apiService.getCalvitraRowConfig()
        }
}
