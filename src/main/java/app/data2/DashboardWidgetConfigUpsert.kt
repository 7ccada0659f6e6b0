package app.data2

import timber.log.Timber

/**
 * Writes the full config list in one insert-or-update DAO call.
 */
suspend fun dashboardWidgetConfigUpsert(database: RoomDaoProvider, configs: List<Any>) {
    Timber.d("DB -> insertOrUpdateDashboardWidgetConfigList")
    database.dashboardWidgetConfigDao.insertOrUpdateDashboardWidgetConfigList(configs)
}
