package app.data2

import app.lookup.LookupQuery
import app.util.AppLog
import app.util.AppLogger
import app.util.logVerbose

class ConfigByKeyQuery(private val key: String, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() =
        AppLogger.logVerbose("DB -> getDashboardWidgetConfigByKey $key").run {
            daoHolder.dashboardWidgetConfigDao.run {
                // Lookup 29 on the dashboard widget config DAO, keyed by the key logged just
                // above.
                AppLog.runDb(LookupQuery(key, 29), database, readWithoutRelations = true, updatesEntity = false)
            }
        }
}
