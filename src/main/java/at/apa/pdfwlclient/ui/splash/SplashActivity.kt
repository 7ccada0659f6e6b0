/*
 * Runs the app's launch screen. It keeps the system splash visible while it reads the launch
 * intent, resets some per-session preferences and walks through a chain of device and environment
 * checks. onCreate sends the launch intent through onNewIntent, which puts a view link onto
 * DeeplinkEventBus or a push payload onto PushEventBus, and which also decides freshAppStart.
 * runStartupChecks stops at the first failing check with a dialog; otherwise it launches a
 * device-registration step coroutine or calls onInitManagerComplete, which leads to the
 * notification permission request and then to startNextActivityAndFinish. The showSplashScreen
 * flag is the state every path shares: the splash keep-on-screen condition reads it, and failure
 * paths clear it through hideSplashScreen.
 */
package at.apa.pdfwlclient.ui.splash

import app.imagecache.BookmarkSync
import app.splash.BookmarkSyncCoroutine
import app.splash.FeedbackDialogDelayCoroutine
import app.splash.FirebaseSetupCoroutine
import app.util.CrashlyticsKeys
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.BundleCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.databinding.ActivitySplashBinding
import app.splash.OAuth2Manager
import app.mvp.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.scottyab.rootbeer.RootBeer
import app.settings.PreferenceStore as PreferencesHelper
import app.events.DeeplinkEventBus
import app.events.PushEventBus
import app.splash.EmulatorDetection
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import at.apa.pdfwlclient.data.model.Deeplink as DeeplinkAction
import at.apa.pdfwlclient.data.model.Deeplink.OpenIssue as OpenIssueAction
import at.apa.pdfwlclient.data.model.Deeplink.OpenNews as OpenNewsAction
import at.apa.pdfwlclient.data.model.Deeplink.OpenShelf as OpenShelfAction
import app.push.PushMessage as PushObject
import at.apa.pdfwlclient.data.model.Deeplink.RedeemVoucher as RedeemAction
import app.privacy.PrivacyManager
import app.splash.ConsentCheckCallback
import app.splash.SplashContract.View as SplashMvpView
import app.splash.SplashPresenter
import app.splash.SplashStepCoroutine
import app.splash.SplashStepCoroutine2
import app.splash.SplashStepCoroutine3
import app.splash.SplashStepCoroutine4
import app.stats.StatsWrapperDefault
import app.stats.StatisticsManager as StatsManager

/**
 * The lint check for custom splash activities is suppressed; the system splash is driven through
 * installSplashScreen and its keep-on-screen condition in onCreate.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), SplashMvpView {

    /**
     * Attached in onCreate and detached in onDestroy. runStartupChecks reads its preferences and
     * its view, and the registration, patch and invalid-device callbacks below launch step
     * coroutines in answer to it.
     */
    @Inject
    lateinit var mSplashPresenter: SplashPresenter

    /**
     * Preference store for the startup keys reset in onCreate, for LAST_START_APP written in
     * onPause and for the DEVICE_ID removed on an invalid device.
     */
    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    /**
     * Sends the deeplink click event for every incoming link and, on a fresh start, initialises
     * the statistic frameworks in onInitManagerComplete.
     */
    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Runs the consent check that ends a fresh start in startNextActivityAndFinish.
     */
    @Inject
    lateinit var privacyManager: PrivacyManager

    lateinit var firebaseUtil: CrashlyticsKeys

    lateinit var mBookmarkSyncHelper: BookmarkSync

    /**
     * Holds the first-start notice so that a later connection change with internet can dismiss it;
     * it is also dismissed in onDestroy.
     */
    private var currentDialog: AlertDialog? = null
    /**
     * Dismissed and cleared in onDestroy; this class never assigns it.
     */
    var errorDialog: AlertDialog? = null
    /**
     * Set only by onInternetConnectionChanged, so onCreate runs the checks at once only if that
     * callback has already fired.
     */
    private var checkPending = false
    /**
     * Read by the splash keep-on-screen condition: true keeps the system splash drawn.
     * hideSplashScreen is the only place that sets it to false.
     */
    private var showSplashScreen = false
    /**
     * The feedback-delay job; it is cancelled once the start reaches the notification permission
     * request.
     */
    private var initJob: Job? = null
    private var startNextRequested = false
    /**
     * Defaults to true. Only a BUNDLE_FRESH_APPSTART extra of false in an intent without a weblink
     * extra makes it false. It decides whether the splash stays, whether statistics and Firebase
     * start, and whether startNextActivityAndFinish runs the consent check or just finishes.
     */
    private var freshAppStart = true

    companion object{
        const val DEFAULT_FLAGS = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, so that the androidx splash-screen
        // API can take over the launch theme.
        val binding = installSplashScreen()

        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)
        // Injection has to come before attachView and onNewIntent. onNewIntent uses statsManager,
        // and lateinit fields throw if read before they are set.
        activityComponent.inject(this)

        mSplashPresenter.attachView(this)

        // The launch intent goes through onNewIntent, so deeplinks and push extras are handled the
        // same way as later intents. This also sets freshAppStart before the branch below reads
        // it.
        onNewIntent(intent)

        // On a fresh start the stored startup state is cleared and the splash stays up until a
        // check or dialog hides it; otherwise the splash is released at once.
        when {
            freshAppStart -> {
                mPreferencesHelper.setStartupState("")
                showSplashScreen = true
            }
            else -> hideSplashScreen()
        }

        Timber.d("SplashActivity -> freshAppStart=$freshAppStart, showSplashScreen=$showSplashScreen")

        // The splash library polls this lambda while drawing, so the splash stays until
        // showSplashScreen turns false.
        binding.setKeepOnScreenCondition { showSplashScreen }

        // The maintenance-check timestamp is reset to 0 on every create.
        mPreferencesHelper.prefs.edit {
            putLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", 0L)
        }


        // Clears any startup message stored from an earlier launch.
        mPreferencesHelper.setStartupMessage("")

        // reset session flag for accessibility MODE dialog
        mPreferencesHelper.prefs.edit {putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)}

        // reset accessibility mode on start while its dialog may be shown again
        if (mPreferencesHelper.prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true))
            mPreferencesHelper.prefs.edit { putBoolean("ACCESSIBILITY_MODE_ACTIVE", false) }

        lifecycleScope.launch {
        }

        // When false here, the checks wait until onInternetConnectionChanged is called, which sets
        // the flag and runs them.
        if (checkPending) {
            runStartupChecks()
        }

        // Offers the feedback mail when the start still runs after 20 seconds; the job is
        // cancelled when the start goes on to ask for the notification permission.
        initJob = lifecycleScope.launch(Dispatchers.Main) {
            FeedbackDialogDelayCoroutine(this@SplashActivity).invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed while the window still exists, since a dialog left showing on
        // a destroyed activity leaks its window.
        currentDialog?.dismiss()
        currentDialog = null
        errorDialog?.dismiss()
        errorDialog = null
        // After detaching, presenter.view reads null, which the registration branch of
        // runStartupChecks depends on.
        mSplashPresenter.detachView()
        // Releases the splash condition so that no path leaves it set.
        hideSplashScreen()
    }

    /**
     * Sorts the intent into three cases: a VIEW link parsed into a deeplink action, a PUSH_ACTION
     * intent carrying a parcelable push, or plain extras that may hold a console weblink push or
     * the fresh-start flag. Only the third case changes freshAppStart.
     */
    override fun onNewIntent(intent: Intent) {
        Timber.d("SplashActivity -> onNewIntent: $intent")
        super.onNewIntent(intent)

        if (Intent.ACTION_VIEW == intent.action) {

            val deeplinkUri = intent.data.toString()
            Timber.d("deeplink -> DeeplinkUri: $deeplinkUri")
            if (deeplinkUri.isNotEmpty()) {
                // Each non-empty link counts as one DeeplinkUserClicked statistic, sent before the
                // link is checked, so unknown or incomplete actions are counted too.
                statsManager.sendStatistic(StatsWrapperDefault(StatsEventType.DeeplinkUserClicked))
                val uri = Uri.parse(deeplinkUri)
                val deeplinkAction: DeeplinkAction?
                if (uri == null) {
                    Timber.w("deeplink -> resolveDeeplink: is not valid, data == null")
                    deeplinkAction = null
                } else {
                    // The action query parameter picks the case; without it no action is built and
                    // nothing is posted.
                    val action = uri.getQueryParameter("action")
                    if (action == null) {
                        Timber.w("deeplink -> resolveDeeplink: no action specified.")
                        deeplinkAction = null
                    } else {
                        val scheme = uri.scheme
                        val host = uri.host
                        val query = uri.query
                        Timber.d("deeplink -> resolveDeeplink: is valid, data=$uri, URL=$query, scheme=$scheme, host=$host")
                        deeplinkAction = when (action) {
                            "redeem" -> {
                                // A redeem link needs a non-empty token. For example,
                                // action=redeem&token= yields null and is only logged.
                                val voucherToken = uri.getQueryParameter("token")
                                if (!voucherToken.isNullOrEmpty()) {
                                    RedeemAction(voucherToken)
                                } else {
                                    Timber.w("deeplink -> resolveDeeplink for Redeem: voucherToken parameter is missing!")
                                    null
                                }
                            }
                            "openNews" -> {
                                // Both ids are passed on as read and may be null; nothing is
                                // checked here.
                                val feedItemId = uri.getQueryParameter("feedItemId")
                                val channelId = uri.getQueryParameter("channelId")
                                OpenNewsAction(channelId, feedItemId)
                            }
                            "openIssue" -> {
                                // -1 means no page position. A missing parameter keeps -1, "abc"
                                // throws NumberFormatException and also keeps -1, and "5" gives 5.
                                var pagePosition = -1
                                try {
                                    val pagePositionParameter = uri.getQueryParameter("pagePosition")
                                    if (pagePositionParameter != null) {
                                        pagePosition = pagePositionParameter.toInt()
                                    }
                                } catch (e: NumberFormatException) {
                                    Timber.w("deeplink -> resolveDeeplink: setPagePosition is not a valid number.")
                                }
                                // The remaining openIssue parameters are passed on as read, and
                                // each may be null.
                                val issueId = uri.getQueryParameter("issueId")
                                val pageId = uri.getQueryParameter("pageId")
                                val articleId = uri.getQueryParameter("articleId")
                                val issueTitle = uri.getQueryParameter("issueTitle")
                                val mutationShortcut = uri.getQueryParameter("mutationShortcut")
                                val date = uri.getQueryParameter("date")
                                OpenIssueAction(issueId, pageId, issueTitle, articleId, mutationShortcut, date, pagePosition)
                            }
                            "openShelf" -> {
                                // As with redeem, a missing or empty shelfKey produces no action.
                                val shelfKey = uri.getQueryParameter("shelfKey")
                                if (!shelfKey.isNullOrEmpty()) {
                                    OpenShelfAction(shelfKey)
                                } else {
                                    Timber.w("deeplink -> resolveDeeplink for OpenShelf: shelfKey parameter is missing!")
                                    null
                                }
                            }
                            else -> {
                                // Any other action value is logged and dropped.
                                Timber.w("deeplink -> resolveDeeplink unknown action: $action")
                                null
                            }
                        }
                    }
                }
                // Only a recognised action reaches the bus. It is written only when it differs
                // from the current value, so the same action delivered twice is not assigned
                // again.
                if (deeplinkAction != null) {
                    val deeplinkFlow = DeeplinkEventBus.deeplinkEvent
                    if (deeplinkFlow.value != deeplinkAction) {
                        Timber.i("DeeplinkEvent -> send: $deeplinkAction")
                        deeplinkFlow.value = deeplinkAction
                    }
                }
            }

        } else if (intent.action == "PUSH_ACTION") {

            intent.extras?.let {
                // The push is read through BundleCompat under the PUSHOBJECT key. If there is
                // none, nothing is posted and only the log line runs.
                val pushObject = BundleCompat.getParcelable(it, "PUSHOBJECT", PushObject::class.java)

                pushObject?.let { p -> PushEventBus.setPush(p) }

                Timber.d("Push -> Push: $pushObject with pushType: ${pushObject?.pushType}")
            }
        } else {
            intent.extras?.let {
                when {
                    // A weblinkUrl extra is checked before cleverpushUrl. Either one becomes a
                    // push object holding that URL, tagged with its own push type, and is posted
                    // to PushEventBus.
                    it.getString("weblinkUrl") != null -> {
                        val url = it.getString("weblinkUrl") ?: ""
                        val push = PushObject(weblinkUrl = url)
                        push.pushType = "PUSHTYPE_WEBLINK"
                        PushEventBus.setPush(push)
                        Timber.d(
                            "Push -> App opened from firebase console weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}"
                        )
                    }
                    it.getString("cleverpushUrl") != null -> {
                        val url = it.getString("cleverpushUrl") ?: ""
                        val push = PushObject(weblinkUrl = url)
                        push.pushType = "PUSHTYPE_CLEVERPUSH"
                        PushEventBus.setPush(push)
                        Timber.d(
                            "Push -> App opened from cleverpush (via firebase console) weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}"
                        )
                    }
                    else -> {
                        // Only intents with neither link extra get here. A missing flag counts as
                        // a fresh start, so only an explicit false marks the start as not fresh.
                        freshAppStart = it.getBoolean("BUNDLE_FRESH_APPSTART", true)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stores the pause time, in milliseconds since the epoch, under LAST_START_APP on every
        // pause.
        mPreferencesHelper.prefs.edit { putLong("LAST_START_APP", Date().time) }
    }

    /**
     * Unless the activity is finishing, every call reruns the whole check chain, with or without
     * internet. Regaining internet first dismisses the first-start notice before the rerun.
     */
    override fun onInternetConnectionChanged(hasInternet: Boolean, lastState: Boolean) {
        super.onInternetConnectionChanged(hasInternet, lastState)
        if (!isFinishing) {
            if (hasInternet) {
                currentDialog?.dismiss()
                currentDialog = null
            }

            checkPending = true
            runStartupChecks()
        }
    }

    /**
     * Returns at the first failing check after showing a dialog and hiding the splash. Only a run
     * that passes every check reaches a registration step coroutine or onInitManagerComplete. It
     * can run many times: once per connection change and again after the Play Services or storage
     * dialogs.
     */
    fun runStartupChecks() {
        // Play Services are only checked when not running on a Genymotion or default android Emulator
        val manufacturer = Build.MANUFACTURER
        // Play Services are checked only when these build markers pass. `!a && b` binds tighter
        // than `||`, so a null manufacturer alone lets the manufacturer test pass; the model must
        // then lack every sdk or emulator marker.
        if (manufacturer == null || !manufacturer.contains("Genymotion") && manufacturer != "unknown") {
            if (!Build.MODEL.startsWith("sdk") &&
                Build.MODEL != "google_sdk" &&
                !Build.MODEL.contains("Emulator") &&
                !Build.MODEL.contains("Android SDK")
            ) {

                val googleAPI = GoogleApiAvailability.getInstance()
                val result = googleAPI.isGooglePlayServicesAvailable(this)
                // A user-resolvable error shows the Google dialog with request code 9000.
                // Dismissing that dialog reruns the checks through
                // onInternetConnectionChanged(true, false), and cancelling it releases the splash.
                if (result != ConnectionResult.SUCCESS) {
                    if (googleAPI.isUserResolvableError(result)) {
                        val dialog = googleAPI.getErrorDialog(this, result, 9000) { hideSplashScreen() }
                        dialog?.setOnDismissListener { onInternetConnectionChanged(true, false) }
                        dialog?.show()
                        hideSplashScreen()
                        return
                    }
                    else{
                        // An error the user cannot resolve closes the activity without any dialog.
                        Timber.w("SplashActivity -> checkPlayServices: This device is not supported.")
                        finish()
                        return
                    }
                }
            }
        }

        // A device with no WebView package falls to the unsupported-WebView dialog in the final
        // else branch and goes no further.
        val webViewPackage = WebViewCompat.getCurrentWebViewPackage(this)
        if (webViewPackage != null) {
            // External storage must be mounted. Cancelling this dialog reruns the checks through
            // onInternetConnectionChanged(false, false); its OK button only releases the splash.
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                AlertDialog.Builder(
                    this, R.style.AlertDialogStyle
                ).setMessage(resources.getText(R.string.error_external_storage_not_accessible))
                    .setPositiveButton(
                        resources.getString(R.string.button_ok),
                        { _, _ -> hideSplashScreen() }
                    )
                    .setOnCancelListener {
                        onInternetConnectionChanged(false, false)
                    }
                    .show()

                hideSplashScreen()
                return
            }


            // A rooted device or an emulator ends the start with showErrorDialog, which has only a
            // close button, so neither path reruns the checks by itself.
            if (isRooted()) {
                Timber.w("SplashActivity -> device is Rooted")
                val message = getString(R.string.error_startup_device_rooted)
                showErrorDialog(message)
                hideSplashScreen()
                return
            }

            if (isEmulator()) {
                Timber.w("SplashActivity -> device is Emulator")
                val message = getString(R.string.error_startup_device_emulator)
                showErrorDialog(message)
                hideSplashScreen()
                return
            }

            // Both values come from the base activity. The device-registration branch runs only
            // when both are true.
            val oauthLoginSuccess = internetConnected
            val oidcRequired = connectionFlag

            if (oauthLoginSuccess && oidcRequired) {
                val presenter = mSplashPresenter
                Timber.d("SplashPresenter: check if device is registered")
                // A stored non-empty DEVICE_ID counts as registered and continues with
                // SplashStepCoroutine. A null or empty one starts registration with
                // SplashStepCoroutine2, the same step that onInvalidDevice launches.
                val deviceId = presenter.preferencesHelper.prefs.getString("DEVICE_ID", null)
                if (!deviceId.isNullOrEmpty()) {
                    Timber.d("SplashPresenter: device already registered")
                    // The presenter's view is null after detachView, and then nothing is launched.
                    val activity = presenter.view as SplashActivity?
                    if (activity != null) {
                        Timber.d("SplashActivity -> onDeviceAlreadyRegistered()")
                        activity.lifecycleScope.launch {
                            SplashStepCoroutine(activity).invoke()
                        }
                    }
                } else {
                    Timber.d("SplashPresenter: device not registered")
                    val activity = presenter.view as SplashActivity?
                    if (activity != null) {
                        Timber.d("SplashActivity -> onDeviceNotRegistered()")
                        activity.lifecycleScope.launch {
                            SplashStepCoroutine2(activity).invoke()
                        }
                    }
                }
            } else {
                // When either value is false and the first start has never completed, a
                // non-cancelable notice stops the start. It shows the first text when only the
                // first value is true, and the second text when the first value is false.
                if (!mPreferencesHelper.prefs.getBoolean("INITIAL_APP_START_COMPLETED", false) &&
                    !isFinishing
                ) {
                    val message = if (oauthLoginSuccess && !oidcRequired) {
                        resources.getString(R.string.activity_splash_initial_startup)
                    } else {
                        resources.getString(R.string.activity_splash_initial_startup_without_login)
                    }

                    currentDialog = AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(
                            R.string.button_ok,
                            { _, _ -> hideSplashScreen() }
                        ).create()
                    currentDialog?.setMessage(message)
                    currentDialog?.show()

                    // The splash is released as soon as the notice is shown, and the chain ends
                    // here until a connection change runs it again.
                    hideSplashScreen()
                    return
                }


                // With the first start already completed, or the activity finishing, the chain
                // skips registration and goes straight on.
                onInitManagerComplete()
            }
        } else {
            AlertDialog.Builder(
                this,
                R.style.AlertDialogStyle
            ).setMessage(
                resources.getText(
                    R.string.error_webview_not_supported
                )
            ).setPositiveButton(
                resources.getString(R.string.button_ok),
                { _, _ -> hideSplashScreen() }
            ).setCancelable(false)
                .show()

            hideSplashScreen()
            return
        }
    }

    override fun onInitManagerComplete() {
        Timber.d("SplashActivity -> onInitManagerComplete")
        // On a fresh start only: the statistic frameworks start first, so the user params and the
        // StartScreen event sent right after go through them. Firebase setup and bookmark sync
        // then run as separate coroutines in the lifecycle scope, which cancels them when the
        // activity is destroyed.
        if (freshAppStart) {
            statsManager.initStatisticFrameworks()
            statsManager.sendUserAnalyticsParams()
            statsManager.sendStatistic(StatsWrapperDefault(StatsEventType.StartScreen))

            lifecycleScope.launch {
                FirebaseSetupCoroutine(this@SplashActivity).invoke()
            }

            lifecycleScope.launch {
                BookmarkSyncCoroutine(this@SplashActivity).invoke()
            }
            val pushTopic = getString(R.string.push_topic)
            // An empty push_topic string resource skips the topic subscription.
            if (pushTopic.isNotEmpty()) {
                Timber.d("Push -> subscribeToTopics -> send topic $pushTopic to firebase (for cleverpush)")
                FirebaseMessaging.getInstance().subscribeToTopic(pushTopic)
                        .continueWith { task -> !task.isSuccessful }
            }
        }

        // android 13 show notification permission dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, POST_NOTIFICATIONS must be granted at runtime. Older
            // versions, or a permission already granted, go straight to
            // startNextActivityAndFinish.
            val isNotificationPermissionGranted =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            Timber.d("NotificationPermission -> isNotificationPermissionGranted: $isNotificationPermissionGranted")
            if (!isNotificationPermissionGranted) {
                // Cancelling the feedback-delay job means the feedback offer no longer appears
                // once the permission request has started.
                initJob?.cancel(null)
                // Both branches request the permission with code 3002; only the log line differs.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    Timber.d("NotificationPermission -> Show rationale (permission dialog)")
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        3002
                    )
                } else {
                    Timber.d("NotificationPermission -> Show permission dialog")
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        3002
                    )
                }
                // The start continues in onRequestPermissionsResult, not here.
                return
            }
        }

        startNextActivityAndFinish()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d(
            "NotificationPermission -> onRequestPermissionsResult $requestCode, $permissions, $grantResults"
        )
        // The start continues whatever the request code or the user's answer, so a denial does not
        // stop it.
        startNextActivityAndFinish()
    }

    override fun hideSplashScreen() {
        Timber.w("SplashActivity -> setVisibleConditionToFalse")
        // This is the only place that sets the flag to false; the keep-on-screen condition from
        // onCreate reads the change on its next poll.
        showSplashScreen = false
    }

    override fun onRegistrationSuccessful() {
        // Each callback launches its follow-up step in the lifecycle scope, so the step is
        // cancelled if the activity is destroyed first.
        lifecycleScope.launch { SplashStepCoroutine4(this@SplashActivity).invoke() }
    }

    override fun onPatchDeviceSuccessful() {
        lifecycleScope.launch { SplashStepCoroutine3(this@SplashActivity).invoke() }
    }

    /** The backend does not know the stored device id: it is dropped and the device registered again. */
    override fun onInvalidDevice() {
        // With the key removed, a later run of runStartupChecks also takes the not-registered
        // branch.
        mPreferencesHelper.prefs.edit { remove("DEVICE_ID") }
        lifecycleScope.launch { SplashStepCoroutine2(this@SplashActivity).invoke() }
    }

    /**
     * The given text becomes the format argument of error_multiple_device_startup. The dialog
     * cannot be cancelled, and its close button only releases the splash, leaving the activity
     * open.
     */
    fun showErrorDialog(message: String){
        AlertDialog.Builder(
            this, R.style.AlertDialogStyle
        )
            .setMessage(getString(R.string.error_multiple_device_startup, message))
            .setPositiveButton(R.string.button_close) { _, _ -> hideSplashScreen() }
            .setCancelable(false)
            .show()
    }

    /**
     * While an OAuth2 logout is running, nothing happens. A fresh start ends in the consent check,
     * which receives whether the device is offline, the application, a ConsentCheckCallback for
     * this activity and a lambda that releases the splash. A start that is not fresh just finishes
     * this activity.
     */
    fun startNextActivityAndFinish() {
        Timber.d("SplashActivity -> startNextActivityAndFinish, ongoingOauth2Logout: ${OAuth2Manager.ongoingOauth2Logout}")
        startNextRequested = true

        if (!OAuth2Manager.ongoingOauth2Logout) {
            if (freshAppStart) {
                privacyManager.checkConsent(!internetConnected, this.application, ConsentCheckCallback(this)) { hideSplashScreen() }
            } else {
                finish()
            }
        }
    }

    private fun isRooted(): Boolean {
        // Relies on the RootBeer library's combined root checks; its isRooted result is returned
        // unchanged.
        return RootBeer(this).isRooted
    }

    /**
     * Emulator detect
     * 
     * Checks to see if we're running on emulator or not
     * @return true if device detected is an emulator
     */
    fun isEmulator(): Boolean {
        // Check for Genymotion Emulator or default android Emulator
        return Build.MANUFACTURER.contains("Genymotion") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x") || Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains(
            "ranchu"
        ) || Build.HARDWARE == "vbox86" ||
                Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox") || Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains(
            "sdk"
        ) || Build.PRODUCT == "vbox86p" ||
                Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox") || Build.BOARD.lowercase(Locale.getDefault()).contains(
            "nox"
        ) || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") || EmulatorDetection.hasAny(
            EmulatorDetection.knownPaths
        ) || EmulatorDetection.hasAny(
            EmulatorDetection.knownPipes
        ) || EmulatorDetection.hasAny(
            EmulatorDetection.knownFiles
        ) || EmulatorDetection.hasAny(
            EmulatorDetection.knownDrivers
        ) || EmulatorDetection.hasAny(
            EmulatorDetection.knownProperties
        )
    }

}
