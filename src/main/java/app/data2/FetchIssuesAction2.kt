package app.data2

import app.model.api.ShelfIssuesRequest
import timber.log.Timber

/**
 * Fetches issues related to a shelf from the network API.
 */
suspend fun DataManager.getShelfIssues(shelf: ShelfIssuesRequest): app.model.api.ShelfIssuesResponse {
    // The whole request object is logged through its string form.
    Timber.d("DataManager -> getShelfIssues ($shelf)")

    return apiService.getShelfIssues(shelf)
}
