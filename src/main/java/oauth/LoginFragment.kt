package oauth

import oauthlib.AuthException
import oauthlib.AuthorizationResponse
import oauthlib.AuthorizationService
import oauthlib.TokenResponse
import app.common.MultiTypeHolder
import app.data2.DataManager
import app.di.AppComponent
import app.mvp.BaseFragment
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.ActionClickListener
import app.util.ClickDispatcher
import app.util.DeviceHelper
import app.util.logWarn
import app.util.showFragmentSnackbar
import browser.AnyBrowserMatcher
import connectivity.DefaultConnectionBuilder
import dialog.AlertDialogBuilder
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
    private var oAuthConfiguration: OAuthConfiguration? = null
    var authStateStore: AuthStateStore? = null
    private var issueId: String? = null
    private var newsItemId: String? = null
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null
    private var filteredParams: Map<String, String?> = emptyMap()
    private var authService: AuthorizationService? = null
    var binding: MultiTypeHolder? = null
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    lateinit var dataManager: DataManager
    lateinit var clientSettingsHelper: ClientSettingsHelper
    /**
     * The result code and data are ignored; the outcome is read back from authStateStore in
     * onAuthorized.
     */
    private val activityLauncher = registerForActivityResult(StartActivityForResult()) { this.onAuthorized() }
    private val clientIdRef = AtomicReference<String?>()
    private val authRequestRef = AtomicReference<Any?>()
    private val authIntentRef = AtomicReference<Any?>()
    private val browserMatcher = AnyBrowserMatcher.INSTANCE
    private val connectionBuilder = DefaultConnectionBuilder.INSTANCE
    /**
     * Counted down once the client ID is set; a fresh latch is never created, so it can be
     * released only once per fragment instance.
     */
    private var latch: CountDownLatch = CountDownLatch(1)

    /**
     * Leaves the login screen: pops the back stack when it has entries, otherwise finishes the
     * hosting activity.
     */
    private fun popBackOrFinish() {
        val backStackEntryCount = this.requireActivity().getSupportFragmentManager().backStackEntryCount
        Timber.i("Login -> OAuth -> onNotAuthorized backStackEntryCount=$backStackEntryCount")
        if (backStackEntryCount > 0) {
            this.requireActivity().getSupportFragmentManager().popBackStack()
        } else {
            this.requireActivity().finish()
        }
    }

    /**
     * Runs on the executor, then hops to the main thread so the latch is released from the
     * fragment's lifecycle scope; if the fragment is already destroyed the launch never runs and
     * the latch stays closed.
     */
    private fun startStaticClientLogin() {
        Timber.w("Login -> OAuth -> Using static client ID " + this.oAuthConfiguration?.authClientId
        )
        // May store null when the settings hold no client ID; nothing here rejects that.
        this.clientIdRef.set(this.oAuthConfiguration?.authClientId)
        this.requireActivity().runOnUiThread {
            this.lifecycleScope.launch {
                this.latch.countDown()
            }
        }
    }

    /**
     * Builds filteredParams and oAuthConfiguration from stored device data, then hands off to the
     * executor.
     */
    private suspend fun loadLoginParameters() {
        // An empty setting splits to a single empty string, which matches no key, so
        // filteredParams ends up empty.
        val requiredEventData = this.clientSettingsHelper.settings.requiredEventData.split(",")
        val deviceId = this.deviceHelper.deviceId
        val dbHelper = this.dataManager.databaseHelper
        // Missing rows fall back to empty strings, so these keys are still present but blank.
        val regionShortCut = dbHelper.getDevices()?.shortCut ?: ""
        val appShortCut = dbHelper.loadAllAddons()?.appShortcut ?: ""
        val userAttributes: Map<String, String?> =
            mapOf(
                Pair("device_id", deviceId),
                Pair("region", regionShortCut),
                Pair("app_shortcut", appShortCut)
            )

        // LinkedHashMap keeps the insertion order of userAttributes: device_id, region,
        // app_shortcut.
        val params = LinkedHashMap<String, String?>()

        // Only attributes listed in requiredEventData are kept; for "region,device_id" the result
        // is {device_id, region} in that order.
        for (key in userAttributes.keys) {
            if (requiredEventData.contains(key)) {
                params.put(key, userAttributes.get(key))
            }
        }
        filteredParams = params

        val deviceSettings = dbHelper.loadAllPages()
        // Every field is nullable; with no stored page settings the configuration exists but holds
        // only nulls.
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

        // Fails if onStop has shut the executor down and onStart has not replaced it yet.
        this.executor.submit(Runnable { this.startStaticClientLogin() })
    }

    /**
     * Clears both stored tokens in every case; pop takes precedence over message, so a message
     * given with pop=true is not shown.
     */
    fun onNotAuthorized(message: String? = null, pop: Boolean = false) {
        Timber.i("Login -> OAuth -> onNotAuthorized")
        this.preferencesHelper.setAccessToken("")
        this.preferencesHelper.setRefreshToken("")
        if (pop) {
            this.popBackOrFinish()
        } else if (message != null) {
            val errorSnackbar = showFragmentSnackbar(this, message)
            errorSnackbar.setAction(2131952631, ClickDispatcher(14, this))
            // A negative duration keeps the snackbar visible until it is acted on or dismissed.
            errorSnackbar.duration = -2
            errorSnackbar.show()
        }
    }

    fun onAuthorized() {
        Timber.i("Login -> OAuth -> onAuthorized")
        // Returns without any change when the view was never created, since authStateStore is only
        // set in onCreateView.
        val readState = this.authStateStore?.readState() ?: return
        val accessToken: String?
        val expiryInMillis: Long?
        val authException: AuthException? = readState.authException
        // A stored exception discards any tokens, which then ends in onNotAuthorized.
        if (authException == null) {
            val lastTokenResponse: TokenResponse? = readState.tokenResponse
            val lastAuthorizationResponse: AuthorizationResponse? = readState.authResponse
            // The token response is preferred; the authorization response is used only when the
            // token response has no access token.
            accessToken = if (lastTokenResponse != null && lastTokenResponse.accessToken != null)
                lastTokenResponse.accessToken
            else if (lastAuthorizationResponse != null)
                lastAuthorizationResponse.accessToken
            else
                null
            // The expiry comes from whichever response actually carries an access token, so token
            // and expiry stay paired; with only an authorization response lacking a token, both
            // are null.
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
        val refreshToken: String? = readState.refreshToken
        val idToken: String? = readState.idToken()
        Timber.w("Login -> OAuth -> accessToken " + (if (accessToken != null) "<redacted>" else null))
        Timber.w("Login -> OAuth -> refreshToken " + (if (refreshToken != null) "<redacted>" else null))
        Timber.w("Login -> OAuth -> accessTokenExpirationTimeInMillis ${expiryInMillis}")
        Timber.w("Login -> OAuth -> idToken " + (if (idToken != null) "<redacted>" else null))

        @Suppress("KotlinConstantConditions")
        if (accessToken != null && accessToken.length > 0 && refreshToken != null && refreshToken.length > 0 && expiryInMillis != null) {
            // The stored access token is trimmed, but completeOAuthLogin receives the untrimmed
            // value.
            this.preferencesHelper.setAccessToken(accessToken.trim())
            this.preferencesHelper.setRefreshToken(refreshToken)
            this.preferencesHelper.setExpiredAt(expiryInMillis)
            this.lifecycleScope.launch {
                val loginSuccessful = configHelper.completeOAuthLogin(
                    accessToken,
                    refreshToken,
                    expiryInMillis
                )
                // The tokens were already saved above; a failed completion clears them again
                // through onNotAuthorized.
                if (!loginSuccessful) {
                    onNotAuthorized(null, false)
                }
            }
        } else {
            onNotAuthorized(null, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = this.persistentComponents.component as AppComponent
        this.viewUtil = appComponent.viewUtilProvider.get()
        this.configHelper = appComponent.aboLoginManagerProvider.get()
        this.preferencesHelper = appComponent.preferenceStoreProvider.get()
        this.dataManager = appComponent.dataManagerProvider.get()
        val dateHelper = appComponent.dateHelperProvider.get()

        val assetsHelper = appComponent.assetsHelperProvider.get()
        this.deviceHelper = appComponent.deviceHelperProvider.get()
        this.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            2131558939,
            container,
            false
        ) ?: throw NullPointerException("rootView")
        val holder = MultiTypeHolder(
            24,
            rootView as ConstraintLayout
        )
        this.binding = holder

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
        // Shared store instance, held weakly in AuthStateStore's companion.
        this.authStateStore =
            AuthStateStore.getInstance(this.requireActivity())
        return holder.target as ConstraintLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.authService != null) {
            this.authService!!.dispose()
        }
        this.binding = null
    }

    /**
     * onStop shuts the executor down for good, so a new one is needed after each restart.
     */
    override fun onStart() {
        super.onStart()
        if (this.executor!!.isShutdown) {
            this.executor = Executors.newSingleThreadExecutor()
        }
    }

    override fun onStop() {
        super.onStop()
        this.executor!!.shutdownNow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no error message and no result code, this is a fresh login and the parameters are
        // loaded; otherwise an alert is shown instead.
        if ((this.customerErrorMessage == null || this.customerErrorMessage!!.length <= 0) &&
            (this.aboResultCode == null || this.aboResultCode!!.length <= 0)) {
            this.lifecycleScope.launch {
                loadLoginParameters()
            }
            return
        }
        // Any other result code shows the dialog with an empty message.
        val alertString: String = if (this.aboResultCode == "AUTH_ERROR" || this.aboResultCode == "ERROR") {
            this.getString(2131952548)

        } else if (this.aboResultCode == "DENY") {
            this.getString(2131952549)

        } else {
            ""
        }
        // Cleared so that a recreated view starts the login rather than showing the alert again.
        this.customerErrorMessage=null
        this.aboResultCode=null
        this.customerErrorCode=null

        val alertDialogBuilder =
            AlertDialogBuilder(
                this.requireActivity(),
                2132017166
            )
        alertDialogBuilder.params.message = alertString

        alertDialogBuilder.setPositiveButton(
            2131952631,
            ActionClickListener(1, this)
        ).show()
    }

    companion object {
        const val ZERO_FLAG = 0x0
    }
}
