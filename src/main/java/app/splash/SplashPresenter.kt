package app.splash

import android.app.Activity
import android.os.Build
import androidx.core.content.edit
import androidx.work.WorkManager
import app.data2.DataManager
import app.data2.deleteAboSettings
import app.data2.insertApplicationFeatures
import app.data2.insertApplicationSettings
import app.error.ErrorMessageResolver
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.imagecache.ErrorType
import app.imagecache.SuccessResult
import app.model.api.AboCredentials
import app.model.api.AboSettings
import app.model.api.ApplicationSettings
import app.model.api.ClientSettings
import app.model.api.ClientSettingsWrapper
import app.model.api.ClientUpdateInfo
import app.model.api.Device
import app.model.api.CalvitraRowConfig
import app.model.api.DashboardWidgetConfig
import app.data2.LoadDashboardWidgetConfig
import app.model.api.Region
import app.model.api.RegionGroup
import app.model.api.RegisterDeviceRequest
import app.mvp.BasePresenter
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.util.DeviceHelper
import app.util.FeedbackMailer
import app.util.FileUtil
import app.util.UrlHelper
import app.util.showActionSnackbar
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import at.apa.external.statistic.shared.StatsFramework as AnalyticsProvider
import timber.log.Timber

/**
 * Drives the splash-screen start-up against the backend through dataManager.apiService and writes
 * the results to the database, to shared preferences and to the statistics trackers. The attached
 * view hears the outcome through its callbacks, and it is also cast to Activity to show snackbars.
 */
class SplashPresenter(
    private val dataManager: DataManager,
    val preferencesHelper: PreferenceStore,
    private val assetsHelper: AssetsHelper,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val deviceHelper: DeviceHelper,
    private val statsManager: StatisticsManager,
    private val fileUtil: FileUtil,
    private val apaExceptionHandler: ErrorMessageResolver,
    private val workManager: WorkManager,
    val urlHelper: UrlHelper,
    private val loginHelper: AboLoginManager,
    val feedbackHelper: FeedbackMailer,
) : BasePresenter<SplashContract.View>() {

    /**
     * Checks the stored credentials with the backend. On success, a non-null aboUserInfo replaces
     * the login manager's info, and a null one keeps the old info. On failure the error is only
     * logged, and the start-up goes on.
     */
    private suspend fun getAboUserInfo(aboCredentials: AboCredentials) {
        Timber.d("SplashPresenter: getAboUserInfo")
        checkAttached()
        when (val call = dataManager.runWithContext { dataManager.apiService.verifyLogin(aboCredentials) }) {
            is SuccessResult -> {
                call.data.aboUserInfo?.let { loginHelper.aboUserInfo = it }
                // The success and the error follow-ups both run on Dispatchers.Main; the backend
                // call itself runs inside runWithContext.
                withContext(Dispatchers.Main) {
                    sendMessagesAfterLogin()
                }
            }
            is ErrorResult -> withContext(Dispatchers.Main) {
                reportAboUserInfoError(call.error)
            }
        }
    }

    /**
     * Builds a Device from the build properties, the locale, the root state, the device type and
     * the push token, then sends it as a patch. Success calls onPatchDeviceSuccessful. A 400 whose
     * message contains invalid_grant_deviceid calls onInvalidDevice. Every other failure goes to
     * reportPatchDeviceError.
     */
    suspend fun patchDeviceCall() {
        Timber.d("SplashPresenter: patchDeviceCall")
        checkAttached()
        // Any field not set below keeps the default that Device() gives it.
        val deviceToSend = Device()
        deviceToSend.clientVersion = "SampleNews_Android/8100/8100"
        deviceToSend.locale = Locale.getDefault().toString()
        // For example, release "13" gives "Android 13", or "Android 13 (root)" when
        // RootDetector.isRooted() returns true.
        var android = "Android " + Build.VERSION.RELEASE
        if (RootDetector.isRooted()) android += " (root)"
        deviceToSend.osVersion = android
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL
        // startsWith is case-sensitive. Manufacturer "Google" with model "Google Pixel" sends
        // "Google Pixel". Manufacturer "samsung" with model "SM-G991B" sends "Samsung SM-G991B",
        // with only the first letter upper-cased.
        deviceToSend.deviceModel = if (model.startsWith(manufacturer)) {
            model = if (model.isNotEmpty()) model[0].toString().uppercase() + model.substring(1) else model
            model
        } else {
            val manu = if (manufacturer.isNotEmpty()) manufacturer[0].toString().uppercase() + manufacturer.substring(1) else manufacturer
            "$manu $model"
        }

        when {
            // Only these two types are copied. They are matched ignoring case but sent in this
            // exact spelling, and any other value leaves deviceType at its default.
            deviceHelper.deviceType.equals("AndroidNormal", ignoreCase = true) -> deviceToSend.deviceType = "AndroidNormal"
            deviceHelper.deviceType.equals("AndroidLarge", ignoreCase = true) -> deviceToSend.deviceType = "AndroidLarge"
        }

        // A missing or empty stored token leaves pushToken unset, so no empty token is sent.
        val pushToken: String = preferencesHelper.prefs.getString("PUSH_TOKEN", "") ?: ""
        if (pushToken.isNotEmpty()) {
            deviceToSend.pushToken = pushToken
        }

        when (val patchDevice = dataManager.runWithContext { dataManager.apiService.patchDevice(deviceToSend) }) {
            is SuccessResult -> {
                Timber.d("SplashPresenter: patchDeviceCall: onComplete")
                view?.onPatchDeviceSuccessful()
            }
            is ErrorResult -> {
                val e = patchDevice.error
                // Becomes true only on a 401 whose message contains "Bad credentials", and it is
                // handed on to PatchErrorContinuation.
                var bPassWordCheckFail = false
                Timber.e(e, "SplashPresenter: There was an error: patchDevice")
                // Errors that are not ApiException skip the response checks and are reported too.
                run {
                    // A non-ApiException error passes null to the resolver and has no response, so
                    // it skips both status checks below.
                    val errorMessage = apaExceptionHandler.resolveErrorMessage(e as? ApiException)
                    (e as? ApiException)?.response?.let { response ->
                        if (response.raw().code == 400 && errorMessage.contains("invalid_grant_deviceid")) {
                            view?.onInvalidDevice()
                            // run is inline, so this return leaves patchDeviceCall itself, and
                            // reportPatchDeviceError is not called for an invalid device.
                            return
                        }
                        if (response.raw().code == 401 && errorMessage.contains("Bad credentials")) {
                            bPassWordCheckFail = true
                            // On bad credentials the stored backend token is overwritten with an
                            // empty string before the error is reported.
                            preferencesHelper.setSharedBackendAuthToken("")
                        }
                    }
                    // Reached for non-API errors, for errors without a response and for every
                    // status other than the invalid-device case.
                    withContext(Dispatchers.Main) {
                        reportPatchDeviceError(e, bPassWordCheckFail)
                    }
                }
            }
        }
    }

    /**
     * Replaces the stored client messages with the server's list by deleting first and then
     * saving. On an error the stored messages stay as they are and the failure is only logged.
     */
    private suspend fun fetchClientMessages() {
        when (val clientMessagesResult = dataManager.runWithContext { dataManager.apiService.getClientMessages() }) {
            is SuccessResult -> {
                dataManager.databaseHelper.deleteClientMessages()
                Timber.d("SplashPresenter -> getClientMessages: " + clientMessagesResult.data)
                dataManager.databaseHelper.saveClientMessages(clientMessagesResult.data)
            }
            is ErrorResult -> Timber.e(clientMessagesResult.error, "SplashPresenter -> getClientMessages error: " + clientMessagesResult.error.message)
        }
    }

    /**
     * Registers this device's type and id with the backend. A non-empty returned id is stored
     * under DEVICE_ID. A null or empty id shows the unknown-error snackbar and hides the splash
     * screen, and onRegistrationSuccessful is still called after that.
     */
    suspend fun doDeviceRegisterCall() {
        Timber.d("SplashPresenter: doDeviceRegisterCall")
        checkAttached()
        val deviceType = deviceHelper.deviceType
        val deviceId = deviceHelper.deviceId
        val params = RegisterDeviceRequest(deviceType, deviceId)
        when (val registerDevice = dataManager.runWithContext { dataManager.apiService.registerDevice(params) }) {
            is SuccessResult -> {
                Timber.d("SplashPresenter: registerDevice onComplete -> device-id ${registerDevice.data}")
                val uuid = registerDevice.data.deviceId
                if (uuid.isNullOrEmpty()) {
                    Timber.e("SplashPresenter: registerDevice().getDeviceId() returned null")
                    // The view is cast to Activity for the snackbar, so the view implementation
                    // must be an Activity or the cast throws.
                    view?.let {
                        (it as Activity).showActivitySnackbar(it.getString(R.string.UNKNOWN_ERROR)).showActionSnackbar()
                        it.hideSplashScreen()
                    }
                } else {
                    preferencesHelper.prefs.edit { putString("DEVICE_ID", uuid) }
                }

                view?.onRegistrationSuccessful()
            }
            is ErrorResult -> {
                val e = registerDevice.error
                Timber.e(e, "SplashPresenter: There was an error: registerDevice")
                run {
                    // The resolved message is added to the unknown-error text. On a failed
                    // registration the view gets no callback beyond the snackbar and hiding the
                    // splash screen.
                    val errorMessage = apaExceptionHandler.resolveErrorMessage(e as? ApiException)

                    view?.let {
                        (it as Activity).showActivitySnackbar(it.getString(R.string.UNKNOWN_ERROR) + ": " + errorMessage).showActionSnackbar()
                        it.hideSplashScreen()
                    }
                }
            }

        }

    }

    /**
     * Stores the application settings in the database together with their abo settings, update
     * info and features. It also syncs the statistics tracker preferences and the remote
     * device-log flag with what the server sent.
     */
    private suspend fun updateApplicationSettings(applicationSettings: ApplicationSettings) {
        Timber.d("updateApplicationSettings")
        Timber.d("applicationSettings: $applicationSettings")
        // Every id of the nested rows is set to 0 before inserting.
        applicationSettings.settingsId = 0
        val applicationFeatures = applicationSettings.features
        applicationFeatures?.parentId = 0
        val aboSettings = applicationSettings.aboSettings
        val dbHelper = dataManager.databaseHelper
        // If the server sends abo settings, they are stored. If it sends none, any stored abo
        // settings row is deleted, so the database follows the server.
        if (aboSettings != null) {
            aboSettings.aboSettingsId = 0
            dbHelper.insertAboSettings(aboSettings)
            val settings = clientSettingsHelper.settings
            // A forced logout happens only when the client settings ask for a basic-auth logout
            // and a user is logged in. The user is then logged out locally if an old password is
            // still stored or no OAuth access token exists.
            if (settings.forceBasicAuthLogout && loginHelper.isLoggedIn()) {
                val aboPassword = preferencesHelper.prefs.getString("ABO_PASSWORD", "")
                // existing user, OAuth active, but still logged in with the old username and password
                if ((!aboPassword.isNullOrEmpty()) || (preferencesHelper.getOauthAccessToken().isEmpty())) {
                    Timber.d("updateApplicationSettings: OAuth is active but user is still logged in with old username and password, log out user")
                    loginHelper.logoutUserLocally(true, false)
                }
            }
        } else {
            val oldAboSettings = dbHelper.getAboSettings() as AboSettings?
            if (oldAboSettings != null) {
                Timber.d("updateApplicationSettings: deleteAboSettings")
                dbHelper.deleteAboSettings(oldAboSettings)
            }
        }
        val statisticsTrackerSettings = applicationSettings.statisticsTrackerSettings
        if (statisticsTrackerSettings != null) {
            val newApiKey = statisticsTrackerSettings.apiKey
            val newBaseUrl = statisticsTrackerSettings.baseUrl
            // The API key lives in cachedPrefs and the base URL in prefs. A change in either one
            // rewrites both. When cachedPrefs is null, oldApiKey reads as null and the key write
            // is skipped.
            val oldApiKey = preferencesHelper.cachedPrefs?.getString("APA_STATISTICS_TRACKER_API_KEY", null)
            val oldBaseUrl = preferencesHelper.prefs.getString("APA_STATISTICS_TRACKER_BASE_URL", null)
            if (oldApiKey != newApiKey || oldBaseUrl != newBaseUrl) {
                preferencesHelper.prefs.edit {
                    putString("APA_STATISTICS_TRACKER_BASE_URL", newBaseUrl)
                }
                preferencesHelper.cachedPrefs?.edit {
                    putString("APA_STATISTICS_TRACKER_API_KEY", newApiKey)
                }
                // The analytics UUID is created only once while MPS logging is enabled and kept on
                // later changes. It is removed when logging is disabled.
                if (preferencesHelper.isMpsAnalyticsLoggingEnabled()) {
                    val uuid = preferencesHelper.prefs.getString("APA_STATISTICS_UUID", null)
                    if (uuid.isNullOrEmpty()) {
                        Timber.d("updateApplicationSettings:  ApaStatisticsTracker -> Creating new MPS analytics UUID")
                        preferencesHelper.prefs.edit {
                            putString("APA_STATISTICS_UUID", UUID.randomUUID().toString())
                        }
                    }
                } else {
                    preferencesHelper.removePreference("APA_STATISTICS_UUID")
                }
                val apaStatsTrackerName = AnalyticsProvider.MpsAnalytics.name
                // The MPS tracker is taken out of the map and put back after initFramework, with
                // the current logging flag. If no tracker was registered, nothing is added back.
                val oldTrackerWorker = statsManager.frameworkTrackers?.remove(apaStatsTrackerName)
                val oldTrackerWorkerProviderName = oldTrackerWorker?.statsFramework?.name
                Timber.d("Stats -> updating $oldTrackerWorkerProviderName worker instance")
                if (oldTrackerWorker != null) {
                    val newTrackerWorker = oldTrackerWorker.initFramework(statsManager.isLoggingEnabled(AnalyticsProvider.MpsAnalytics))
                    if (statsManager.frameworkTrackers?.put(apaStatsTrackerName, newTrackerWorker) == null) {
                        Timber.d("Stats -> cannot update $apaStatsTrackerName worker is null")
                    }
                } else {
                    Timber.d("Stats -> cannot update $apaStatsTrackerName worker is null")
                }
            }
        }
        var clientUpdateInfo = applicationSettings.updateInfo
        // A missing update info is replaced with an empty-valued row, so an update-info row is
        // inserted in both branches.
        if (clientUpdateInfo == null) {
            applicationSettings.updateInfo = ClientUpdateInfo(
                updateInfoId = 0, version = "", infoText = "", updateUrl = ""
            )
        } else {
            clientUpdateInfo.updateInfoId = 0
        }
        clientUpdateInfo = applicationSettings.updateInfo
        if (clientUpdateInfo != null) {
            dbHelper.insertClientUpdateInfo(clientUpdateInfo)
        }
        val features = applicationSettings.features
        if (features != null) {
            dbHelper.insertApplicationFeatures(features)
        }

        // The settings row is inserted after its abo settings, update info and features.
        dbHelper.insertApplicationSettings(applicationSettings)

        val newAuthUser = applicationSettings.deviceLogUsername
        val newAuthPass = applicationSettings.deviceLogPassword
        val newTestUrl = applicationSettings.deviceLogUrl

        // Remote device logging is on only when the user, the password and the URL are all
        // non-empty. ActivateRemoteLogging is sent only when the flag switches from false to true,
        // not on every start.
        if (newAuthUser.isNullOrEmpty() || newAuthPass.isNullOrEmpty() || newTestUrl.isNullOrEmpty()) {
            if (preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
                preferencesHelper.prefs.edit {
                    putBoolean("DEVICE_LOG_ACTIVATED", false)
                }
            }
        } else {
            if (!preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
                preferencesHelper.prefs.edit {
                    putBoolean("DEVICE_LOG_ACTIVATED", true)
                }
                statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.ActivateRemoteLogging))
            }
        }
    }

    /**
     * Saves the device and stores its admin flag, with null counted as false. Only an explicit
     * aboLoggedIn of false, with a local login, logs the user out locally; a null value leaves the
     * login alone.
     */
    private suspend fun updateDevice(device: Device) {
        Timber.d("updateDevice")
        Timber.d("updateDevice -> device: $device")
        dataManager.databaseHelper.saveDevice(device)
        val isAdminDevice = device.isAdminDevice ?: false
        preferencesHelper.prefs.edit {
            putBoolean("DEVICE_IS_ADMIN", isAdminDevice)
        }

        if (device.aboLoggedIn == false) {
            if (loginHelper.isLoggedIn()) {
                Timber.d("Device logged in locally and logged out on the server side -> Logging out locally")
                loginHelper.logoutUserLocally(true, false)
            }
        }


    }

    private suspend fun updateCalviTraRowConfig(calviTraRowConfigList: List<CalvitraRowConfig>) {
        Timber.d("updateCalviTraRowConfig: %s", calviTraRowConfigList)

        // An empty list returns before saving, so the stored row config and
        // REPLACE_CALVITRA_WITH_GRIDSHELF keep their old values.
        if (calviTraRowConfigList.isEmpty()) return

        dataManager.databaseHelper.saveCalviTraRowConfig(calviTraRowConfigList)

        // A single row config means the calvitra is replaced by a grid shelf for that category.
        // For example, one entry with categoryId 7 stores 7. With several entries, or a null
        // categoryId, -1 is stored.
        if (calviTraRowConfigList.size == 1) {
            preferencesHelper.prefs.edit {
                putInt("REPLACE_CALVITRA_WITH_GRIDSHELF", calviTraRowConfigList[0].categoryId ?: -1)
            }
        } else {
            preferencesHelper.prefs.edit {
                putInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1)
            }
        }


    }

    /**
     * Marks the server region whose shortcut matches the previously selected one and gives each
     * region a group shortcut. It then replaces all stored regions and region groups with the
     * server's list.
     */
    private suspend fun updateRegions(serverRegions: List<Region>) {
        val dbHelper = dataManager.databaseHelper
        // Stays true unless a server region matches the old selection. For example, old "W" with
        // server regions "W" and "N" marks "W" as selected and stores false.
        var reshowRegionsScreen = true
        val tmpRegionGroups: MutableList<RegionGroup> = mutableListOf()
        val oldRegionShortCut = dbHelper.getSelectedRegion()?.shortCut ?: ""
        Timber.d("updateRegions -> selectedRegionShortcut=$oldRegionShortCut")

        serverRegions.forEach { singleRegion ->
            val currRegionShortcut = singleRegion.shortCut
            if (currRegionShortcut == oldRegionShortCut) {
                singleRegion.isSelected = true
                Timber.d("updateRegions -> selected region already set, no need to reshow regionScreen ($singleRegion)")
                reshowRegionsScreen = false
            }

            // Only the first group the server lists for a region is used; any further groups are
            // ignored.
            var regionGroup = singleRegion.regionGroups?.firstOrNull()
            if (regionGroup != null) {
                Timber.d("updateRegions -> server sent regionGroup for $currRegionShortcut: $regionGroup")
                singleRegion.regionGroupShortcut = regionGroup.shortcut
            } else {
                Timber.d("updateRegions -> server sent no regionGroups for $currRegionShortcut, use default one.")
                // The default group's name comes from the view's string resources; with no view
                // attached, the name is null.
                regionGroup = RegionGroup("default_rg", view?.getString(R.string.default_region_group_name))
                singleRegion.regionGroupShortcut = "default_rg"
            }

            // add as tmp region group if not already added
            if (!tmpRegionGroups.contains(regionGroup)) {
                tmpRegionGroups.add(regionGroup)
            }
        }

        preferencesHelper.prefs.edit {
            putBoolean("RESHOW_REGIONS_SCREEN", reshowRegionsScreen)
        }
        Timber.d("updateRegions -> reshow regions screen=$reshowRegionsScreen, serverRegions=$serverRegions, regionGroups=$tmpRegionGroups")

        // deletes all old regions and regionGroups
        dbHelper.deleteRegionsAndRegionGroups()
        dbHelper.saveRegionGroups(tmpRegionGroups)

        // Regions are saved after their groups, following the deletion of both.
        dbHelper.saveRegions(serverRegions)
    }

    /**
     * Fetches the client settings first; every later call depends on them. On success, the
     * settings are written as JSON, the helper is reloaded, the imprint is downloaded and the
     * other calls run in parallel. After that, the first start is marked complete and the view is
     * notified. On failure, InitErrorContinuation decides how to go on.
     */
    suspend fun doAllNecessaryInitCalls() {
        Timber.d("SplashPresenter: doAllNecessaryInitCalls")
        checkAttached()
        Timber.d("SplashPresenter -> clientSettings from helper BEFORE server call: " + clientSettingsHelper.settings)

        when (val init = dataManager.runWithContext { dataManager.apiService.getClientSettings() }) {
            is SuccessResult -> {
                val clientSettingsWrapper: ClientSettingsWrapper = init.data

                Timber.d("SplashPresenter -> clientSettings result: " + clientSettingsWrapper)
                val settings = clientSettingsWrapper.settings
                // The settings are written back as JSON under client_settings, and
                // loadClientSettings then re-reads them. The helper's in-memory settings are
                // replaced only after the write.
                val settingsJsonString = Json.encodeToString(ClientSettings.serializer(), settings)

                clientSettingsHelper.prefs.edit {
                    putString("client_settings", settingsJsonString)
                }
                clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
                Timber.d("ClientSettingsHelper -> clientSettings after write: " + clientSettingsHelper.settings)

                clientSettingsWrapper.settings.let {
                    // The offline imprint is downloaded only for a non-empty URL, to the path that
                    // fileUtil gives.
                    if (it.offlineImprintUrl.isNotEmpty()) {
                        val imprintUrl = it.offlineImprintUrl
                        val downloadFilePath = fileUtil.getImprintFile()
                        urlHelper.downloadFile(imprintUrl, downloadFilePath)
                    }
                }

                // the remaining init calls run in parallel
                val aboUserInfoCall: (suspend () -> Unit)? = if (clientSettingsWrapper.settings.loginAvailable) {
                    { loginHelper.aboCredentials?.let { getAboUserInfo(it) } }
                } else {
                    // Without login, null takes the place of the user-info call. With login but no
                    // stored credentials, the call does nothing.
                    null
                }
                // Each fetch below ignores ErrorResult, so a failed fetch leaves the stored data
                // as it was and does not stop the other calls.
                val applicationSettingsCall: suspend () -> Unit = {
                    val result = dataManager.runWithContext { dataManager.apiService.getApplicationSettings(assetsHelper.getDevMode()) }
                    if (result is SuccessResult) updateApplicationSettings(result.data)
                }
                val deviceCall: suspend () -> Unit = {
                    val result = dataManager.runWithContext { dataManager.apiService.getDevice() }
                    if (result is SuccessResult) updateDevice(result.data)
                }
                val calviTraRowConfigCall: suspend () -> Unit = {
                    val result = dataManager.runWithContext { dataManager.apiService.getCalvitraRowConfig() }
                    if (result is SuccessResult) updateCalviTraRowConfig(result.data)
                }
                // The dashboard's latest issues widgets read their configs from the database.
                val dashboardWidgetConfigCall: suspend () -> Unit = {
                    val result = dataManager.runWithContext { LoadDashboardWidgetConfig(dataManager) }
                    @Suppress("UNCHECKED_CAST")
                    if (result is SuccessResult) dataManager.databaseHelper.saveDashboardWidgetConfigs(result.data as List<DashboardWidgetConfig>)
                }
                val regionsCall: suspend () -> Unit = {
                    val result = dataManager.runWithContext { dataManager.apiService.getRegions() }
                    if (result is SuccessResult) updateRegions(result.data)
                }
                val clientMessagesCall: suspend () -> Unit = { fetchClientMessages() }
                val cleanupCall: suspend () -> Unit = { cleanupMarkedIssues() }

                // INITIAL_APP_START_COMPLETED and onInitManagerComplete follow only after
                // runInParallel returns.
                runInParallel(
                    clientMessagesCall,
                    cleanupCall,
                    applicationSettingsCall,
                    deviceCall,
                    calviTraRowConfigCall,
                    dashboardWidgetConfigCall,
                    regionsCall,
                    aboUserInfoCall
                )
                // All init calls are done: the first start is complete, and the splash screen goes on.
                preferencesHelper.prefs.edit { putBoolean("INITIAL_APP_START_COMPLETED", true) }
                withContext(Dispatchers.Main) {
                    view?.onInitManagerComplete()
                }
            }

            is ErrorResult -> {
                // initError runs on Main, and the completion flag is not written on this path.
                withContext(Dispatchers.Main) {
                    initError(init.error)
                }
            }
        }


    }

    /**
     * Hands every issue marked for deletion to WorkManager as one work request; with none marked,
     * nothing is enqueued. It also runs as one of the parallel init calls.
     */
    suspend fun cleanupMarkedIssues() {
        val issuesToDelete = dataManager.databaseHelper.getIssuesMarkedForDeletion()

        if (issuesToDelete.isNotEmpty()) {
            Timber.d("Found " + issuesToDelete.size + " marked for deletion issues: " + issuesToDelete)
            workManager.enqueue(createDeleteIssuesWorkRequest(issuesToDelete))
        }
    }

    /** Failed init calls: InitErrorContinuation picks the outcome (dialog, snackbar or going on). */
    private suspend fun initError(throwable: Throwable) = InitErrorContinuation(throwable, this).invoke()

    /** A failed device update: PatchErrorContinuation goes on unless it is the first start or the password check failed. */
    private suspend fun reportPatchDeviceError(throwable: Throwable, passwordCheckFailed: Boolean) =
        PatchErrorContinuation(this, throwable, Ref.BooleanRef().apply { element = passwordCheckFailed }).invoke()

    /**
     * Only logs the failure; the view is not told, and the start-up continues.
     */
    private fun reportAboUserInfoError(error: Exception) {
        Timber.e(error, "SplashPresenter: There was an error: getAboUserInfo")
    }

    /** The user's info was refreshed: the trackers get the user's analytics parameters again. */
    private fun sendMessagesAfterLogin() {
        statsManager.sendUserAnalyticsParams()
    }

    companion object {
        /**
         * True only for an UNEXPECTED ApiException whose message starts with this exact text. A
         * null or empty message gives false.
         */
        fun isMaintenanceException(e: ApiException): Boolean =
            e.type == ErrorType.UNEXPECTED &&
                    !e.message.isNullOrEmpty() &&
                    ((e.message ?: "").startsWith("MaintenanceException - skip all following calls to backend."))
    }
}
