package app.data2

import timber.log.Timber

/**
 * Loads the issue for the given [mutationShortcut] and [date] from [apiService].
 */
suspend fun DataManager.loadIssueByMutation(mutationShortcut: String, date: String): Any {
    // The date is passed through as given, without parsing.
    Timber.d("DataManager -> getIssueByMutationAndDate (mutationShortcut=$mutationShortcut, date=$date)")
    return apiService.getIssueByMutationAndDate(mutationShortcut, date)
}
