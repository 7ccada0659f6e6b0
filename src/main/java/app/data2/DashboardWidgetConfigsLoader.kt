package app.data2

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
     * @return a list of [app.model.api.DashboardWidgetConfig] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("DB -> getAllDashboardWidgetConfigs")

        database.dashboardWidgetConfigDao.getAllDashboardWidgetConfigs()
    }

}
