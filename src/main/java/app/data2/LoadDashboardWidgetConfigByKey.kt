/*
 * Fetches one dashboard widget configuration by key from the API service; the log omits the key.
 */
package app.data2

import timber.log.Timber

suspend fun LoadDashboardWidgetConfigByKey(key: String, dataManager: DataManager): Any? {
    Timber.d("DataManager -> getDashboardWidgetConfigByKey")
    return dataManager.apiService.getDashboardWidgetConfigByKey(key)
}
