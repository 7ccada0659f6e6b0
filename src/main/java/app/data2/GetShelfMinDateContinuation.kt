/*
 * Fetches a shelf's minimum date from the API service; the result may be null.
 */
package app.data2

import timber.log.Timber

suspend fun getShelfMinDate(dataManager: DataManager, shelfId: Int): String? {
    Timber.d("DataManager -> getShelfMinDate")
    return dataManager.apiService.getCalvitraMinDate(shelfId)
}
