/*
 * Writes diagnostic key/value pairs into Firebase Crashlytics, but only when a Firebase app exists
 * for the application and, for the setters, only when settings report Crashlytics logging as
 * enabled. setCollectionEnabled is the switch: it either turns collection on and fills the default
 * keys on an IO coroutine, or turns it off and blanks those same keys. The article and PDF reader
 * methods are called on their own with reader state and write HTML_ or PDF_ prefixed keys, which
 * the reset leaves untouched. Each method that writes keys logs through Timber at debug level
 * first.
 */
package app.util

import timber.log.Timber

import android.app.Application
import android.app.usage.UsageStatsManager
import android.webkit.WebSettings
import app.data2.DataManager
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CrashlyticsKeys(
    application: Application,
    repository: DataManager,
    deviceIdProvider: DeviceHelper,
    settings: PreferenceStore,
    assetsHelper: AssetsHelper,
    loginState: AboLoginManager,
) {

    companion object {
        @JvmStatic
        fun hasCrashlyticsApp(application: Application): Boolean {
            // The answer rests only on whether a Firebase app has been initialised for this
            // application.
            return com.google.firebase.FirebaseApp.getApps(application).isNotEmpty()
        }
    }

    /**
     * Fields are assigned once in init; assetsHelper is taken by the constructor but is not among
     * them.
     */
    val application: Application
    val settings: PreferenceStore
    val loginState: AboLoginManager
    val deviceIdProvider: DeviceHelper
    val repository: DataManager

    init {
        this.application = application
        this.repository = repository
        this.deviceIdProvider = deviceIdProvider
        this.settings = settings
        this.loginState = loginState
    }

    /**
     * set custom keys
     */
    fun setArticleReaderCustomKeys(
        currentPosition: Int,
        oldPositionOfViewpager: Int,
        issueId: String,
        currentNewsItemId: String?,
        callingSource: String?,
        isFullyDownloaded: Boolean,
    ) {
        // When either check fails, the method does nothing at all, not even log.
        if (settings.isCrashlyticsLoggingEnabled() &&
            hasCrashlyticsApp(application)
        ) {
            Timber.d(
                "Firebase -> Crashlytics -> setArticleReaderCustomKeys " +
                        " issueId: " + issueId +
                        ", isFullyDownloaded: " + isFullyDownloaded +
                        ", currentNewsItemId: " + currentNewsItemId +
                        ", currentPosition: " + currentPosition +
                        ", oldPositionOfViewpager: " + oldPositionOfViewpager
            )

            with(FirebaseCrashlytics.getInstance()) {
                setCustomKey("HTML_issueId", issueId)
                setCustomKey("HTML_issueFullyDownloaded", isFullyDownloaded)
                // Null ids and sources are stored as "", positions as decimal strings, and the
                // download flag as a boolean value.
                setCustomKey("HTML_newsItemId", currentNewsItemId ?: "")
                setCustomKey("HTML_currentPosition", currentPosition.toString())
                setCustomKey("HTML_oldPositionOfViewpager", oldPositionOfViewpager.toString())
                setCustomKey("HTML_callingSource", callingSource ?: "")
            }
        }
    }

    /**
     * set custom keys
     */
    suspend fun setDefaultCustomKeys() {
        // The same two checks are repeated here because setCollectionEnabled is not the only
        // possible caller.
        if (settings.isCrashlyticsLoggingEnabled() &&
            hasCrashlyticsApp(application)
        ) {
            Timber.d("Firebase -> Crashlytics -> setDefaultCustomKeys")
            with(FirebaseCrashlytics.getInstance()) {
                setCustomKey("DeviceId", deviceIdProvider.deviceId)
                setCustomKey("isLoggedIn", loginState.isLoggedIn())
                // ClientVersion, MPSVersion, SvnRevision and BuildDate are fixed literals, not
                // read at runtime.
                setCustomKey("ClientVersion", "SampleNews_Android/8100/8100")
                val devices = repository.databaseHelper.getSelectedRegion()
                // With no selected region, the key reads "not set" rather than an empty string.
                setCustomKey("Region", devices?.name ?: "not set")
                setCustomKey("MPSVersion", "8.1.10.0")
                setCustomKey("SvnRevision", "31a539f53")
                setCustomKey("BuildDate", "2026-01-22-1503")
                // LocalOutputFetch is built over the databaseHelper and invoked at once; its
                // result is stored through toString.
                setCustomKey("Local issues", app.data2.LocalOutputFetch(repository.databaseHelper)().toString())
                // "usagestats" is Context.USAGE_STATS_SERVICE, and appStandbyBucket reports this
                // app's current standby bucket.
                val usageStatsManager = application.getSystemService("usagestats") as UsageStatsManager
                setCustomKey(
                    "App-Standby-Bucket",
                    when (usageStatsManager.appStandbyBucket) {
                        UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
                        UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "workingset"
                        UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
                        UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
                        UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
                        else -> "undefined"
                    }
                )
                setCustomKey("WebView-UserAgent", WebSettings.getDefaultUserAgent(application))
                // The tracker UUID is added only in developer mode and only when it is non-null;
                // otherwise the key keeps whatever value it had before.
                if (settings.getDeveloperMode()) {
                    val statisticsUUID: String? = settings.getApaStatisticsTrackerUuid()
                    if (statisticsUUID != null) {
                        setCustomKey("apaStatisticsTrackerUuid", statisticsUUID)
                    }
                }
            }
        }
    }

    /**
     * set custom keys
     */
    fun setPdfReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        numberOfPages: Int,
        pageIdLeft: String,
        pageNumberLeft: String?,
        isPageLeftFullyDownloaded: Boolean,
        pageIdRight: String,
        pageNumberRight: String?,
        isPageRightFullyDownloaded: Boolean,
        currentIndex: Int,
    ) {
        if (settings.isCrashlyticsLoggingEnabled() &&
            hasCrashlyticsApp(application)
        ) {
            Timber.d(
                "Firebase -> Crashlytics -> setPDFReaderCustomKeys " +
                        " issueId: " + issueId +
                        ", isFullyDownloaded=" + isFullyDownloaded +
                        ", pageIdLeft: " + pageIdLeft +
                        ", pageNumberLeft: " + pageNumberLeft +
                        ", pageLeftFullyDownloaded: " + isPageLeftFullyDownloaded +
                        ", pageIdRight: " + pageIdRight +
                        ", pageNumberRight: " + pageNumberRight +
                        ", pageRightFullyDownloaded: " + isPageRightFullyDownloaded +
                        ", currentIndex: " + currentIndex +
                        ", numberOfPages: " + numberOfPages
            )
            with(FirebaseCrashlytics.getInstance()) {
                setCustomKey("PDF_issueId", issueId)
                setCustomKey("PDF_issueFullyDownloaded", isFullyDownloaded)
                setCustomKey("PDF_pageIdLeft", pageIdLeft)
                // Both page numbers fall back to "" when null, while the page ids are required and
                // stored as given.
                setCustomKey("PDF_pageNumberLeft", pageNumberLeft ?: "")
                setCustomKey("PDF_pageLeftFullyDownloaded", isPageLeftFullyDownloaded)
                setCustomKey("PDF_pageIdRight", pageIdRight)
                setCustomKey("PDF_pageNumberRight", pageNumberRight ?: "")
                setCustomKey("PDF_pageRightFullyDownloaded", isPageRightFullyDownloaded)
                setCustomKey("PDF_currentIndex", currentIndex.toString())
                setCustomKey("PDF_numberOfPages", numberOfPages.toString())
            }
        }
    }

    /**
     * enable or disable crashlytics collection
     */
    fun setCollectionEnabled() {
        // Without a Firebase app, neither branch runs, so collection is neither enabled nor
        // disabled.
        if (!hasCrashlyticsApp(application)) return
        if (settings.isCrashlyticsLoggingEnabled()) {
            Timber.d("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to true")
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

            // Each call starts a new CoroutineScope on Dispatchers.IO that is not tied to any
            // lifecycle, so repeated calls write the default keys repeatedly.
            CoroutineScope(Dispatchers.IO).launch {
                setDefaultCustomKeys()
            }
        } else {
            Timber.d("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to false")
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            // This runs only after logging has been switched off, which is why
            // resetDefaultCustomKeys checks only for the Firebase app.
            resetDefaultCustomKeys()
        }
    }

    /**
     * reset custom keys
     */
    private fun resetDefaultCustomKeys() {
        // Unlike the setters, this does not check isCrashlyticsLoggingEnabled, since it is called
        // while that setting is false.
        if (hasCrashlyticsApp(application)) {
            Timber.d("Firebase -> Crashlytics -> resetDefaultCustomKeys")
            with(FirebaseCrashlytics.getInstance()) {
                setCustomKey("DeviceId", "")
                // isLoggedIn is reset with a boolean rather than a string, matching the type
                // setDefaultCustomKeys stores for it.
                setCustomKey("isLoggedIn", false)
                setCustomKey("ClientVersion", "")
                setCustomKey("Region", "")
                setCustomKey("MPSVersion", "")
                setCustomKey("SvnRevision", "")
                setCustomKey("BuildDate", "")
                setCustomKey("Local issues", "")
                setCustomKey("App-Standby-Bucket", "")
                setCustomKey("WebView-UserAgent", "")
                // As with setting it, the UUID key is cleared only in developer mode.
                if (settings.getDeveloperMode()) {
                    setCustomKey("apaStatisticsTrackerUuid", "")
                }
            }
        }
    }
}
