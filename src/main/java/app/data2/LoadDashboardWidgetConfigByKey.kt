package app.data2

import app.activity.AppLog

suspend fun LoadDashboardWidgetConfigByKey(productItems: String, dataManager: DataManager): Any? {
    AppLog.logger.log("DataManager -> getDashboardWidgetConfigByKey")
    // The key is not included in the log line.
    return dataManager.apiService.getDashboardWidgetConfigByKey(productItems)
}
