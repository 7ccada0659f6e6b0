/*
 * Fetches the top articles list from the API service, with a debug log before the call.
 */
package app.data2

import timber.log.Timber

suspend fun getTopArticlesForRegion(dataManager: DataManager): List<app.model.api.TopArticlesResponse> {
    Timber.d("DataManager -> getTopArticlesForRegion")
    return dataManager.apiService.getTopArticlesForRegion()
}
