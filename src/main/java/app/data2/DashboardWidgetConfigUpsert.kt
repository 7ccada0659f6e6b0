/*
 * Writes the whole dashboard widget config list in one insert-or-update DAO call, logging at debug
 * level.
 */
package app.data2

import app.model.api.DashboardWidgetConfig
import timber.log.Timber

suspend fun dashboardWidgetConfigUpsert(database: RoomDaoProvider, configs: List<DashboardWidgetConfig>) {
    Timber.d("DB -> insertOrUpdateDashboardWidgetConfigList")
    database.dashboardWidgetConfigDao.insertOrUpdateDashboardWidgetConfigList(configs)
}
