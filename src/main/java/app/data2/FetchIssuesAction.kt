package app.data2

import app.util.AppLogger

class FetchIssuesAction(private val dataManager: DataManager) {
    suspend operator fun invoke() =
        AppLogger.logDebug("DataManager -> getCalviTraRowConfigAndIssues").run {
            // Logs first, then returns whatever the repository call yields.
            dataManager.apiRepository.getCalviTraRowConfigAndIssues()
        }
}
