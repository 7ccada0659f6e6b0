package app.data2

import app.activity.AppLog

suspend fun LoadDashboardWidgetConfig(dataManager: DataManager): Any? {
    AppLog.logger.log("DataManager -> getDashboardWidgetConfig")
    // API failures reach the caller unhandled.
    return dataManager.apiService.getDashboardWidgetConfig()
}
