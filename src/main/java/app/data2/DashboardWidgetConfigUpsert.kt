package app.data2

import app.util.logDebug

/**
 * Writes the full config list in one insert-or-update DAO call.
 */
suspend fun dashboardWidgetConfigUpsert(database: RoomDaoProvider, configs: List<Any>) {
    logDebug(logger, "DB -> insertOrUpdateDashboardWidgetConfigList")
    database.dashboardWidgetConfigDao.insertOrUpdateDashboardWidgetConfigList(configs)
}
