package app.data2

import app.activity.AppLog

suspend fun LoadDashboardMinDate(productItems: Int, dataManager: DataManager): Any? {
    AppLog.logger.log("DataManager -> getDashboardMinDate")
    // The integer argument goes straight to the API unchecked.
    return dataManager.apiService.getDashboardMinDate(productItems)
}
