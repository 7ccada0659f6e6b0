/*
 * Gates backend calls on the maintenance status. checkMaintenance, called before each call,
 * refreshes the status through fetchEmergencyStatus at most every five minutes and throws while a
 * maintenance URL is stored. fetchEmergencyStatus stores or clears that URL; on maintenance it
 * also publishes the event and starts one polling job. stopMaintenanceCheck clears the URL,
 * publishes the end and cancels the job. The URL stored in PreferenceStore is the state all three
 * read or write.
 */
package app.data2

import android.app.Application
import app.imagecache.ServiceFactory
import app.init.AppInitJob
import app.imagecache.ApiException
import app.imagecache.ErrorType
import app.model.api.MesStatusRequest
import app.model.api.MesStatusResponse
import app.settings.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import state.MaintenanceEvent
import state.MaintenanceState
import timber.log.Timber

/**
 * The backend's maintenance (emergency) status: the application settings name the status service
 * (emergencyStatusUrl and its basic-auth login). While it reports maintenance, its site URL is kept
 * in the preferences (where the screens look for it), every backend call is refused with a
 * maintenance ApiException, and the status is polled every 30 seconds until it ends. Its start and
 * end are published on state.MaintenanceState, where the started screens show or hide their notice.
 */
class MaintenanceManager(
    private val application: Application,
    private val databaseHelper: RoomDaoProvider,
    private val preferencesHelper: PreferenceStore,
) {
    /**
     * SupervisorJob keeps the scope usable after a polling job fails, so a later
     * startMaintenanceCheck can launch again. The work runs on Dispatchers.IO.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var maintenanceCheckJob: Job? = null

    /**
     * Runs before each backend call: asks the status service at most once per CHECK_INTERVAL_MS (the
     * splash resets the time at each start), then refuses the call while maintenance is on.
     */
    suspend fun checkMaintenance() {
        val now = System.currentTimeMillis()
        val lastCheck = preferencesHelper.prefs.getLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", 0L)
        // CHECK_INTERVAL_MS is 300000. With the last check at 1000, a call at 200000 skips the
        // fetch and a call at 301000 runs it. The default of 0 makes the first call fetch.
        if (now - lastCheck >= CHECK_INTERVAL_MS) {
            // The time is saved before the fetch, so the next calls within the interval do not
            // retry a failing or slow fetch.
            preferencesHelper.prefs.edit().putLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", now).apply()
            fetchEmergencyStatus()
        }
        // Checked even when no fetch ran, so a stored URL keeps refusing calls until a fetch or
        // stopMaintenanceCheck clears it.
        if (preferencesHelper.getMaintenanceEmergencyUrl().isNotEmpty()) {
            Timber.w("Maintenance -> active, backend call skipped")
            throw ApiException(ErrorType.UNEXPECTED, "MaintenanceException - skip all following calls to backend.")
        }
    }

    /**
     * Asks the status service; null when the settings name none or it cannot be reached (then the
     * last known state stays).
     */
    suspend fun fetchEmergencyStatus(): MesStatusResponse? {
        val settings = databaseHelper.applicationSettingsDao.load()
        val url = settings?.emergencyStatusUrl
        if (url.isNullOrEmpty()) return null
        val request = MesStatusRequest()
        val status = try {
            AppInitJob(ServiceFactory(), application, databaseHelper).execute().getMesStatus(request, url)
        } catch (e: Exception) {
            Timber.w(e, "Maintenance -> fetchEmergencyStatus failed ($request)")
            return null
        }
        Timber.d("Maintenance -> fetchEmergencyStatus: $status")
        val siteUrl = status.mesSiteUrl
        // Only an enabled flag together with a non-empty site URL counts as maintenance. If either
        // is missing, the URL is cleared without publishing an event, and checkMaintenance lets
        // calls through again.
        if (status.isMesSiteEnabled && !siteUrl.isNullOrEmpty()) {
            preferencesHelper.setMaintenanceEmergencyUrl(siteUrl)
            MaintenanceState.maintenance.value = MaintenanceEvent(active = true, isManual = false)
            startMaintenanceCheck()
        } else {
            preferencesHelper.setMaintenanceEmergencyUrl("")
        }
        return status
    }

    /** Polls the status every 30 seconds (see startPolling) until stopMaintenanceCheck. */
    @Synchronized
    fun startMaintenanceCheck() {
        // The isActive check and @Synchronized keep at most one polling job, however many fetches
        // report maintenance.
        if (maintenanceCheckJob?.isActive == true) return
        Timber.w("Maintenance -> interval check started")
        maintenanceCheckJob = scope.launch { startPolling(this@MaintenanceManager) }
    }

    /** Maintenance is over: stops the polling and lets the backend calls through again. */
    @Synchronized
    fun stopMaintenanceCheck() {
        preferencesHelper.setMaintenanceEmergencyUrl("")
        MaintenanceState.maintenance.value = MaintenanceEvent(active = false, isManual = false)
        maintenanceCheckJob?.cancel()
        maintenanceCheckJob = null
    }

    companion object {
        const val CHECK_INTERVAL_MS = 5 * 60 * 1000L
    }
}
