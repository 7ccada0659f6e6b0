/*
 * Logs, then returns the API service's dashboard minimum date for a config id.
 */
package app.data2

import timber.log.Timber

suspend fun LoadDashboardMinDate(configId: Int, dataManager: DataManager): Any? {
    Timber.d("DataManager -> getDashboardMinDate")
    return dataManager.apiService.getDashboardMinDate(configId)
}
