/*
 * Logs the key at verbose level, then returns the dashboard widget config that the DAO looks up
 * for that key.
 */
package app.data2

import timber.log.Timber

class ConfigByKeyQuery(private val key: String, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() =
        Timber.v("DB -> getDashboardWidgetConfigByKey $key").run {
            daoHolder.dashboardWidgetConfigDao.getDashboardWidgetConfigByKey(key)
        }
}
