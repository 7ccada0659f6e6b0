package app.data2

import app.data.DatabaseQueryFunction
import app.log.AppLog
import timber.log.Timber

/**
 * Loads all dashboard widget configurations from the local database.
 */
class DashboardWidgetConfigsLoader(
    private val database: RoomDaoProvider,
) {

    /**
     * Loads all stored dashboard widget configuration entities.
     *
     * Executes the query via [AppLog.executeInDatabase].
     *
     * @return a list of [DashboardWidgetConfigEntity] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("DB -> getAllDashboardWidgetConfigs")

        // The lambda resolves the DAO from the database it is given. The DAO held by the provider
        // is used only to supply that database.
        val query = DatabaseQueryFunction {
            it.dashboardWidgetConfigDao()
                .getAllDashboardWidgetConfigs()
        }

        // The explicit type argument sets the return type of invoke as a List of
        // DashboardWidgetConfigEntity.
        AppLog.executeInDatabase<List<DashboardWidgetConfigEntity>>(
            database = database.dashboardWidgetConfigDao.db,
            query = query,
            isLocal = true,
        )
    }

}
