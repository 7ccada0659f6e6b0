package app.data2

import app.log.AppLogger

/**
 * Loads the issue for the given [mutationShortcut] and [date] from [apiService].
 */
suspend fun DataManager.loadIssueByMutation(mutationShortcut: String, date: String): Any {
    // The date is passed through as given, without parsing.
    AppLogger.logger.log("DataManager -> getIssueByMutationAndDate (mutationShortcut=$mutationShortcut, date=$date)")
    return apiService.getIssueByMutationAndDate(mutationShortcut, date)
}
