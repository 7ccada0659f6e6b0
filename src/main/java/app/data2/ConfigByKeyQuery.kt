package app.data2

import app.lookup.LookupQuery
import app.util.AppLog
import timber.log.Timber

class ConfigByKeyQuery(private val key: String, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() =
        Timber.v("DB -> getDashboardWidgetConfigByKey $key").run {
            daoHolder.dashboardWidgetConfigDao.run {
                // Lookup 29 on the dashboard widget config DAO, keyed by the key logged just
                // above.
                AppLog.runDb(LookupQuery(key, 29), database, readWithoutRelations = true, updatesEntity = false)
            }
        }
}
