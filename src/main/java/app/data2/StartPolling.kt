package app.data2

import app.model.api.MesStatusResponse
import kotlinx.coroutines.flow.flow
import timber.log.Timber

internal suspend fun startPolling(source: MaintenanceManager) {
    // This suspends until cancelled, because the polling flow never completes on its own.
    flow<Any?> { periodicRefreshCollector(this, source) }.collect { value ->
        val mesStatus = value as MesStatusResponse?
        if (mesStatus == null || !mesStatus.isMesSiteEnabled || mesStatus.mesSiteUrl.isNullOrEmpty()) {
            Timber.w("Maintenance -> interval check inactive - $mesStatus")
            source.stopMaintenanceCheck()
        } else {
            Timber.w("Maintenance -> interval check still active")
        }
    }
}
