/*
 * Logs, then returns the API service's dashboard widget configuration response, untyped.
 */
package app.data2

import timber.log.Timber

suspend fun LoadDashboardWidgetConfig(dataManager: DataManager): Any? {
    Timber.d("DataManager -> getDashboardWidgetConfig")
    return dataManager.apiService.getDashboardWidgetConfig()
}
