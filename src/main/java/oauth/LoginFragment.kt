/*
 * Drives an OAuth login screen: once its view exists it either shows an alert for a result code
 * passed in its arguments or loads the login parameters at once, and confirming that alert loads
 * them too. Loading builds an OAuthConfiguration from stored settings and hands the steps to
 * OAuthStepTask on a single-thread executor. AuthStateStore is the shared holder of the tokens;
 * onAuthorized reads them, copies them into PreferenceStore and passes them to
 * loginHelperCoroutine, while onNotAuthorized clears the stored tokens and then leaves the screen
 * or shows a message. The executor is shut down in onStop and recreated in onStart.
 */
package oauth

import net.openid.appauth.AuthorizationException as AuthException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse
import app.data2.DataManager
import app.mvp.BaseFragment
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DeviceHelper
import app.util.showFragmentSnackbar
import at.apa.pdfwlclient.R
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import androidx.appcompat.app.AlertDialog
import timber.log.Timber
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.launch
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

class LoginFragment : BaseFragment() {
    lateinit var deviceHelper: DeviceHelper
    lateinit var preferencesHelper: PreferenceStore
    lateinit var configHelper: AboLoginManager
    /**
     * Null until loadLoginParameters fills it; each of its values is null when no abo settings are
     * stored.
     */
    internal var oAuthConfiguration: OAuthConfiguration? = null
    var authStateStore: AuthStateStore? = null
    /**
     * Read from the fragment arguments in onCreateView; null when the key is not passed.
     */
    internal var issueId: String? = null
    internal var newsItemId: String? = null
    /**
     * Together with customerErrorMessage, decides in onViewCreated whether an alert comes before
     * the login.
     */
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null
    /**
     * Extra request parameters, limited to the attribute names listed in the client settings;
     * empty until loadLoginParameters runs.
     */
    internal var filteredParams: Map<String, String?> = emptyMap()
    internal var authService: AuthorizationService? = null
    var binding: ConstraintLayout? = null
    /**
     * A single thread runs the submitted steps one at a time in submission order.
     */
    internal var executor: ExecutorService = Executors.newSingleThreadExecutor()
    lateinit var dataManager: DataManager
    lateinit var clientSettingsHelper: ClientSettingsHelper
    /** The browser's authorization result: OAuthCallbackHandler exchanges its code for tokens. */
    internal val activityLauncher = registerForActivityResult(StartActivityForResult(), OAuthCallbackHandler(this))
    internal val clientIdRef = AtomicReference<String?>()
    internal val authRequestRef = AtomicReference<Any?>()
    internal val authIntentRef = AtomicReference<Any?>()
    internal val browserMatcher = AnyBrowserMatcher.INSTANCE
    internal val connectionBuilder = DefaultConnectionBuilder.INSTANCE
    /**
     * Counted down once the browser tab is warmed up for the authorization request (a fresh latch
     * for each request, OAuthStepTask).
     */
    internal var latch: CountDownLatch = CountDownLatch(1)

    /**
     * Leaves the login screen: pops the top back-stack entry when the activity's fragment manager
     * has one, otherwise finishes the whole activity.
     */
    internal fun popBackOrFinish() {
        val backStackEntryCount = this.requireActivity().getSupportFragmentManager().backStackEntryCount
        Timber.i("Login -> OAuth -> onNotAuthorized backStackEntryCount=$backStackEntryCount")
        if (backStackEntryCount > 0) {
            this.requireActivity().getSupportFragmentManager().popBackStack()
        } else {
            this.requireActivity().finish()
        }
    }

    /**
     * Runs on the executor, then hops to the main thread where the fragment's lifecycle scope
     * builds the authorization request (checkAuthState); if the fragment is already destroyed the
     * launch never runs.
     */
    internal fun startStaticClientLogin() {
        Timber.w("Login -> OAuth -> Using static client ID " + this.oAuthConfiguration?.authClientId
        )
        // Stays null while the configuration has not been loaded.
        this.clientIdRef.set(this.oAuthConfiguration?.authClientId)
        // requireActivity() throws IllegalStateException when the fragment is no longer attached
        // to an activity.
        this.requireActivity().runOnUiThread {
            this.lifecycleScope.launch {
                authCheckCoroutine()
            }
        }
    }

    /**
     * Collects the extra parameters and the configuration, and queues the INIT_SERVICE step only
     * after both fields are assigned.
     */
    private suspend fun loadLoginParameters() {
        // A comma-separated list of names; split keeps spaces, so "device_id, region" gives "
        // region", which matches no key below, and an empty setting gives [""], which matches
        // nothing.
        val requiredEventData = this.clientSettingsHelper.settings.appAuthAdditionalParameters.split(",")
        val deviceId = this.deviceHelper.deviceId
        val dbHelper = this.dataManager.databaseHelper
        // Missing region or application settings give "" rather than null, so a listed key is
        // still sent, with an empty value.
        val regionShortCut = dbHelper.getSelectedRegion()?.shortCut ?: ""
        val appShortCut = dbHelper.getApplicationSettings()?.appShortcut ?: ""
        val userAttributes: Map<String, String?> =
            mapOf(
                Pair("device_id", deviceId),
                Pair("region", regionShortCut),
                Pair("app_shortcut", appShortCut)
            )

        // Insertion order follows userAttributes: device_id, region, app_shortcut.
        val params = LinkedHashMap<String, String?>()

        // Example: with the setting "region,app_shortcut", params becomes {region, app_shortcut}
        // and device_id is left out.
        for (key in userAttributes.keys) {
            if (requiredEventData.contains(key)) {
                params.put(key, userAttributes.get(key))
            }
        }
        filteredParams = params

        val deviceSettings = dbHelper.getAboSettings()
        // Arguments are positional, so the stored authUrl fills authTokenUrl and oidcConfigUrl
        // fills discoveryUri.
        oAuthConfiguration = OAuthConfiguration(
            deviceSettings?.oidcConfigUrl,
            deviceSettings?.authClientId,
            deviceSettings?.authClientSecret,
            deviceSettings?.authLoginUrl,
            deviceSettings?.authUrl,
            deviceSettings?.authLogoutUrl,
            deviceSettings?.authRefreshUrl,
            deviceSettings?.redirectUrl,
            deviceSettings?.scopes,
            deviceSettings?.clientAuthMethod
        )

        // An executor shut down in onStop rejects this with RejectedExecutionException until
        // onStart replaces it.
        this.executor.submit(OAuthStepTask(this, OAuthStepTask.INIT_SERVICE))
    }

    /**
     * Empty strings stand for no token in preferences; pop wins over message, and with pop false
     * and no message only the tokens are cleared.
     */
    fun onNotAuthorized(message: String? = null, pop: Boolean = false) {
        Timber.i("Login -> OAuth -> onNotAuthorized")
        this.preferencesHelper.setOauthAccessToken("")
        this.preferencesHelper.setRefreshToken("")
        if (pop) {
            this.popBackOrFinish()
        } else if (message != null) {
            val errorSnackbar = showFragmentSnackbar(message)
            errorSnackbar.setAction(R.string.ok_button_label) { popBackOrFinish() }
            // The negative duration is a library duration constant passed to the snackbar as it
            // is.
            errorSnackbar.duration = -2
            errorSnackbar.show()
        }
    }

    fun onAuthorized() {
        Timber.i("Login -> OAuth -> onAuthorized")
        // Returns without effect before onCreateView has set the store.
        val readState = this.authStateStore?.readState() ?: return
        val accessToken: String?
        val expiryInMillis: Long?
        val authException: AuthException? = readState.authorizationException
        // Any stored authorization exception means no access token and no expiry are taken.
        if (authException == null) {
            val lastTokenResponse: TokenResponse? = readState.lastTokenResponse
            val lastAuthorizationResponse: AuthorizationResponse? = readState.lastAuthorizationResponse
            // The token response wins only when it carries an access token; otherwise the
            // authorization response's token is used, even when that one is null.
            accessToken = if (lastTokenResponse != null && lastTokenResponse.accessToken != null)
                lastTokenResponse.accessToken
            else if (lastAuthorizationResponse != null)
                lastAuthorizationResponse.accessToken
            else
                null
            // Example: a token response without a token and an authorization response with token
            // and expiry give that authorization response's token and expiry.
            expiryInMillis = if (lastTokenResponse != null && lastTokenResponse.accessToken != null)
                lastTokenResponse.accessTokenExpirationTime
            else if (lastAuthorizationResponse != null && lastAuthorizationResponse.accessToken != null)
                lastAuthorizationResponse.accessTokenExpirationTime
            else
                null
        } else {
            accessToken = null
            expiryInMillis = null
        }
        // Read regardless of an authorization exception, but without an access token they are not
        // used.
        val refreshToken: String? = readState.refreshToken
        val idToken: String? = readState.idToken
        // Only the presence of each token is logged, never its value.
        Timber.w("Login -> OAuth -> accessToken " + (if (accessToken != null) "<redacted>" else null))
        Timber.w("Login -> OAuth -> refreshToken " + (if (refreshToken != null) "<redacted>" else null))
        Timber.w("Login -> OAuth -> accessTokenExpirationTimeInMillis ${expiryInMillis}")
        Timber.w("Login -> OAuth -> idToken " + (if (idToken != null) "<redacted>" else null))

        @Suppress("KotlinConstantConditions")
        if (accessToken != null && accessToken.length > 0 && refreshToken != null && refreshToken.length > 0 && expiryInMillis != null) {
            // The stored access token is trimmed, but the backend check receives the untrimmed
            // value.
            this.preferencesHelper.setOauthAccessToken(accessToken.trim())
            this.preferencesHelper.setRefreshToken(refreshToken)
            this.preferencesHelper.setAccessTokenExpiry(expiryInMillis)
            // The tokens are stored before the backend check, so a failed check clears them again
            // through onNotAuthorized.
            this.lifecycleScope.launch {
                val loginSuccessful = loginHelperCoroutine(
                    accessToken,
                    refreshToken,
                    expiryInMillis
                )
                if (!loginSuccessful) {
                    onNotAuthorized(null, false)
                }
            }
        } else {
            // A missing or empty access or refresh token, or a missing expiry, clears the stored
            // tokens and keeps the screen open.
            onNotAuthorized(null, false)
        }
    }

    /** Builds the authorization request and starts the login when not yet authorized (OAuthStepTask). */
    internal fun checkAuthState() = OAuthStepTask(this, OAuthStepTask.INIT_AUTH_REQUEST).run()

    /**
     * Fills the lateinit dependencies from the app component; reading any of them before onCreate
     * throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = this.fragmentComponent.appComponent
        this.viewUtil = appComponent.viewHelperProvider.get()
        this.configHelper = appComponent.aboLoginManagerProvider.get()
        this.preferencesHelper = appComponent.preferenceStoreProvider.get()
        this.dataManager = appComponent.dataManagerProvider.get()
        val dateHelper = appComponent.dateHelperProvider.get()

        val assetsHelper = appComponent.assetsHelperProvider.get()
        this.deviceHelper = appComponent.deviceHelperProvider.get()
        this.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
    }

    /**
     * Inflates the layout, reads the argument strings (each null when missing) and obtains the
     * shared state store.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_login,
            container,
            false
        ) ?: throw NullPointerException("rootView")
        this.binding = rootView as ConstraintLayout

        val arguments = this.getArguments()
        if (arguments != null) {
            this.issueId = arguments.getString("BUNDLE_ISSUE_ID")
            this.newsItemId = arguments.getString("BUNDLE_NEWSITEM_ID")
            this.aboResultCode = arguments.getString("BUNDLE_ABO_RESULTCODE")
            this.customerErrorMessage = arguments.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            this.customerErrorCode = arguments.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }

        Timber.d(
            "onCreateView: clickedIssueId=" + this.issueId +
                    ", newsItemId=" + this.newsItemId +
                    ", aboResultCode=" + this.aboResultCode +
                    ", customerErrorMessage=" + this.customerErrorMessage +
                    ", customerErrorCode=" + this.customerErrorCode
        )
        // The store keeps only a weak reference to its instance, so one is reused only while
        // something still holds it, as this field does.
        this.authStateStore =
            AuthStateStore.getInstance(this.requireActivity())
        return rootView
    }

    /**
     * Disposes the authorization service, if one was created, and drops the view reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.authService != null) {
            this.authService!!.dispose()
        }
        this.binding = null
    }

    /**
     * A shut-down executor cannot be restarted, so a new one replaces it.
     */
    override fun onStart() {
        super.onStart()
        if (this.executor!!.isShutdown) {
            this.executor = Executors.newSingleThreadExecutor()
        }
    }

    override fun onStop() {
        super.onStop()
        // Interrupts a running step and drops queued ones.
        this.executor!!.shutdownNow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null and empty count the same; only when both values are empty does the login start
        // without an alert.
        if ((this.customerErrorMessage == null || this.customerErrorMessage!!.length <= 0) &&
            (this.aboResultCode == null || this.aboResultCode!!.length <= 0)) {
            this.lifecycleScope.launch {
                loadLoginParameters()
            }
            return
        }
        // "AUTH_ERROR" and "ERROR" share one message and "DENY" has its own; any other code, or a
        // customer message alone, gives an empty alert message.
        val alertString: String = if (this.aboResultCode == "AUTH_ERROR" || this.aboResultCode == "ERROR") {
            this.getString(R.string.login_error_message)

        } else if (this.aboResultCode == "DENY") {
            this.getString(R.string.login_denied_message)

        } else {
            ""
        }
        this.customerErrorMessage=null
        this.aboResultCode=null
        this.customerErrorCode=null

        val alertDialogBuilder =
            AlertDialog.Builder(
                this.requireActivity(),
                R.style.AlertDialogTheme
            )
        alertDialogBuilder.setMessage(alertString)

        // Once the message is confirmed, the login starts as on a fresh start.
        alertDialogBuilder.setPositiveButton(R.string.ok_button_label) { _, _ ->
            this.lifecycleScope.launch { loadLoginParameters() }
        }.show()
    }

    companion object {
        const val ZERO_FLAG = 0x0
    }
}
