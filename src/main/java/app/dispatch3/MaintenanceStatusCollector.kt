/*
 * Decides on each status whether the maintenance interval check goes on. A null status, a disabled
 * site, or a null or empty site URL stops it; only an enabled site with a URL keeps it, and that
 * case just logs.
 */
package app.dispatch3

import app.data2.MaintenanceManager
import timber.log.Timber
import app.model.api.MesStatusResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stops the maintenance check once the maintenance site is off (MaintenanceManager). Kind 4 of the collectors R8 merged into CollectorAdapter.
 */
class MaintenanceStatusCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val mesStatus = value as MesStatusResponse?
        if (mesStatus == null || !mesStatus.isMesSiteEnabled || mesStatus.mesSiteUrl.isNullOrEmpty()) {
            Timber.w("Maintenance -> interval check inactive - $mesStatus")
            val manager = target as MaintenanceManager
            manager.stopMaintenanceCheck()
        } else {
            Timber.w("Maintenance -> interval check still active")
        }
    }
}
