/*
 * Keeps the subscriber login in the preference store and mirrors it in a StateFlow that only
 * loginUserLocally and logoutUserLocally update. Backend checks go through verifyUserOnBackend or,
 * for AppAuth logins, through a LoginVerifier run by DataManager.runWithContext. In
 * verifyUserOnBackendOAuth an accepted answer saves the user info and logs the user in locally,
 * and any other answer is reported to the waiting AuthHost. The logout paths call the backend
 * (logout) or the identity provider (signOutFromAppAuth) before clearing the keys in LOGIN_KEYS.
 * buildCredentials reads the preferences anew on each call and caches nothing.
 */
package app.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import app.data2.DataManager
import app.data2.LoginVerifier
import app.imagecache.SuccessResult
import app.imagecache.BookmarkSync
import app.model.api.AboCredentials
import app.model.api.AboUserInfo
import app.util.DeviceHelper
import kotlinx.coroutines.flow.MutableStateFlow
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationService
import net.openid.appauth.EndSessionRequest
import oauth.AuthStateStore
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * The subscriber login of this device: who is logged in (kept in PreferenceStore), the login and
 * logout calls against the backend, and the screen that waits for the outcome of a login.
 * A user counts as logged in while a subscription number (KEY_SETTINGS_ABONUMMER) is stored.
 */
class AboLoginManager(
    val application: Application,
    val backend: DataManager,
    val preferences: PreferenceStore,
    val deviceIdProvider: DeviceHelper,
    val authRepository: BookmarkSync,
    private val assetsHelper: AssetsHelper,
) {
    /** The screen a running login reports to; cleared once it has been told. */
    var loginCallback: AuthHost? = null

    /**
     * Seeded once from the preferences at construction. Within this class only loginUserLocally
     * and logoutUserLocally change it, so a preference edit made elsewhere does not move
     * loginState.
     */
    private val loggedIn = MutableStateFlow(isLoggedIn())

    /** True while a user is logged in; changes on every local login and logout. */
    val loginState: StateFlow<Boolean> = loggedIn.asStateFlow()

    /** The user info the backend sent with the last successful login, if any. */
    var aboUserInfo: AboUserInfo? = null

    /** The credentials of the logged-in user, or null when nobody is logged in. */
    val aboCredentials: AboCredentials?
        get() = if (isLoggedIn()) buildCredentials() else null

    /**
     * Only a non-empty subscription number counts; tokens or a password stored without one do not
     * make the user logged in.
     */
    fun isLoggedIn(): Boolean = preferences.getAbonummer().isNotEmpty()

    /** The stored login of this device as the backend expects it with each subscriber call. */
    fun buildCredentials(): AboCredentials = AboCredentials(
        password = preferences.prefs.getString("ABO_PASSWORD", null),
        username = preferences.getAbonummer(),
        refreshToken = preferences.prefs.getString("OAUTH2_REFRESH_TOKEN", null),
        accessToken = preferences.getOauthAccessToken(),
        aboDevMode = assetsHelper.getDevMode(),
        oauth2AccessTokenExpirationDateInMillis = preferences.prefs.getLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", 0L),
    )

    /**
     * handleDeviceLimit calls this right after notifying, so a later outcome does not reach the
     * same screen again.
     */
    fun clearLoginCallback() {
        loginCallback = null
    }

    /** Keeps the user info of a successful login where the settings, statistics and mails read it. */
    fun saveAboUserInfo(info: AboUserInfo) {
        // The in-memory copy is set first. apply() updates the preferences in memory at once and
        // writes them to disk in the background. A null analyticsParams stores null, which
        // SharedPreferences treats as removing that key.
        aboUserInfo = info
        preferences.prefs.edit()
            .putString("ABO_USER_ID", info.userId)
            .putString("ABO_USER_DISPLAY_NAME", info.displayName)
            .putString("ABO_USER_FREE_DAYS", info.freedaysEnd)
            .putString("ABO_USER_ANALYTICS_PARAMS", info.analyticsParams?.toString())
            .apply()
    }

    /**
     * Writes the same key isLoggedIn reads and then sets the StateFlow, so isLoggedIn,
     * aboCredentials and loginState agree right after the call.
     */
    fun loginUserLocally(username: String) {
        preferences.prefs.edit().putString("KEY_SETTINGS_ABONUMMER", username).apply()
        loggedIn.value = true
    }

    /**
     * Forgets the logged-in user on this device. forceLogout is only logged; clearPushToken also
     * drops the stored push token, so the next start registers it again.
     */
    fun logoutUserLocally(forceLogout: Boolean, clearPushToken: Boolean) {
        Timber.i("Login -> logoutUserLocally (forceLogout=$forceLogout, clearPushToken=$clearPushToken)")
        // Removing the subscription number here makes isLoggedIn false, so aboCredentials returns
        // null from this point on.
        for (key in LOGIN_KEYS) preferences.removePreference(key)
        // PUSH_TOKEN is not in LOGIN_KEYS, so only this flag removes it.
        if (clearPushToken) preferences.removePreference("PUSH_TOKEN")
        aboUserInfo = null
        // Set last, so collectors of loginState see the change only after the removals and the
        // user info reset have run.
        loggedIn.value = false
    }

    /** The subscription is used on too many devices: the waiting screen shows the backend's answer. */
    fun handleDeviceLimit(credentials: AboCredentials, resultCode: String, customerErrorMessage: String?, customerErrorCode: String?) {
        Timber.w("Login -> device limit reached for ${credentials.username}")
        // The waiting screen gets the backend's result code and customer error texts unchanged;
        // when no screen is registered, the outcome is only logged.
        loginCallback?.notifyResult(resultCode, customerErrorMessage, customerErrorCode)
        clearLoginCallback()
    }

    /** Checks the login on the backend and logs the user in or out locally by its answer. */
    suspend fun verifyUserOnBackend(callback: AuthHost?, userId: String?, password: String?, refreshToken: String?) =
        verifyUserCoroutine(callback, userId, refreshToken, password)

    /**
     * The MPS.checkAboUserAndOauthLogin:// link of a web page (live content, web auth): the OAuth
     * login it hands over, read like MPS.checkAboUserAndLogin://'s (aboNo and the refresh token
     * aboToken), checked on the backend; a link without them cannot be used.
     */
    suspend fun handleOAuth2UrlAction(uri: android.net.Uri, callback: AuthHost) {
        // Both parameters must be present and non-empty. The check throws before any backend call,
        // so a link without them changes no login state.
        val aboNo = uri.getQueryParameter("aboNo")
        val aboToken = uri.getQueryParameter("aboToken")
        if (aboNo.isNullOrEmpty() || aboToken.isNullOrEmpty()) {
            throw at.apa.pdfwlclient.exceptions.InvalidUrlActionException("no OAuth login in $uri")
        }
        // aboNo goes in as the user id and aboToken as the refresh token, with no password.
        // verifyUserOnBackend passes the refresh token to verifyUserCoroutine ahead of the
        // password.
        verifyUserOnBackend(callback, aboNo, null, aboToken)
    }

    /**
     * The AppAuth (OAuth2/OIDC) login of oauth.LoginFragment, which has stored its tokens: checked on
     * the backend with them (LoginVerifier); the user the backend names is logged in on this device,
     * and [callback] is told the outcome as verifyUserOnBackend tells its screen. True when the
     * backend accepts the login.
     */
    suspend fun verifyUserOnBackendOAuth(
        callback: AuthHost?, userId: String?, accessToken: String, refreshToken: String, expiresAtMillis: Long,
    ): Boolean {
        // Built from the arguments, not from buildCredentials, so the check uses the tokens just
        // received; no password is set.
        val credentials = AboCredentials(username = userId, refreshToken = refreshToken, accessToken = accessToken, aboDevMode = assetsHelper.getDevMode())
        credentials.oauth2AccessTokenExpirationDateInMillis = expiresAtMillis
        // A result that is not a SuccessResult, or one without data, leaves response null, and
        // that falls through to the failure branch with the result code ERROR.
        val response = (backend.runWithContext(LoginVerifier(this, backend, credentials)) as? SuccessResult)?.data
        Timber.d("Login -> verifyUserOnBackendOAuth - Response: $response")
        val userInfo = response?.aboUserInfo
        // Three result codes count as accepted, and only together with user info. For example, OK
        // with a null aboUserInfo is reported as a failure that carries OK. On success the user is
        // logged in under the username the backend returns, not under userId.
        if (response?.aboResultCode in listOf("OK_NOT_SUPPORTED", "OK", "ALLOW") && userInfo != null) {
            // Saved before loginUserLocally, so aboUserInfo is already set when loginState turns
            // true.
            saveAboUserInfo(userInfo)
            loginUserLocally(userInfo.username)
            // On success the screen is dismissed instead of being sent a result, and loginCallback
            // is left as it was.
            callback?.dismiss()
            return true
        }
        callback?.notifyResult(response?.aboResultCode ?: "ERROR", response?.customerErrorMessage, response?.customerErrorCode)
        return false
    }

    /**
     * Brings the login state up to date in the background: a logged-in user's stored login is
     * checked on the backend again (which logs the user out when the backend no longer accepts it).
     */
    suspend fun refresh() {
        // While logged out there is nothing to check, and the call does no backend work.
        if (!isLoggedIn()) return
        val credentials = buildCredentials()
        // The stored password and refresh token are sent again; no screen is passed as callback.
        verifyUserOnBackend(null, credentials.username, credentials.password, credentials.refreshToken)
    }

    /** Logs the user out on the backend (renewing the OAuth token first when it has one). */
    suspend fun logoutUserOnBackend() = backend.runWithContext {
        // A single credentials object, read from the preferences, goes to both the token check and
        // the logout call, in that order.
        val credentials = buildCredentials()
        backend.checkOrRenewOAuth2AccessToken(credentials, this)
        backend.apiService.logout(credentials)
    }

    /**
     * Ends the AppAuth (OAuth2/OIDC) session: opens the provider's end-session page through
     * launcher when the stored AuthState knows one and holds an id token (onLogoutFlowStarted runs
     * first), then forgets the AuthState and the login on this device.
     */
    suspend fun signOutFromAppAuth(activity: Activity, onLogoutFlowStarted: () -> Unit, launcher: ActivityResultLauncher<Intent>) {
        val authStateStore = AuthStateStore.getInstance(activity)
        val authState = authStateStore.readState()
        val configuration = authState.authorizationServiceConfiguration
        val idToken = authState.idToken
        // The post-logout redirect comes from the stored abo settings and is set on the request
        // only when it is non-empty.
        val redirectUrl = backend.databaseHelper.getAboSettings()?.redirectUrl
        Timber.i("Login -> signOutFromAppAuth (endSession=${configuration?.endSessionEndpoint != null}, idToken=${idToken != null})")
        // Without an end-session endpoint or an id token, the browser step is skipped and only the
        // local state is cleared.
        if (configuration?.endSessionEndpoint != null && idToken != null) {
            val request = EndSessionRequest.Builder(configuration)
                .setIdTokenHint(idToken)
                .apply { if (!redirectUrl.isNullOrEmpty()) setPostLogoutRedirectUri(Uri.parse(redirectUrl)) }
                .build()
            // Called just before the end-session page is launched, and never when that step is
            // skipped.
            onLogoutFlowStarted()
            launcher.launch(AuthorizationService(activity).getEndSessionRequestIntent(request))
        }
        // On both paths the stored AuthState is replaced with an empty one right after the launch,
        // without waiting for the end-session page to return.
        authStateStore.writeState(AuthState())
        logoutUserLocally(forceLogout = false, clearPushToken = false)
    }

    /** Logs out on the backend and then on this device. */
    suspend fun logout() {
        // Backend first: after logoutUserLocally, buildCredentials would no longer find the
        // subscription number and tokens. If logoutUserOnBackend throws, the local logout does not
        // run.
        logoutUserOnBackend()
        logoutUserLocally(forceLogout = false, clearPushToken = false)
    }

    /**
     * LOGIN_KEYS is the list logoutUserLocally removes; a new login preference must be added to
     * it, or it will outlive a logout.
     */
    companion object {
        /** What a logged-in user leaves in the preferences. */
        private val LOGIN_KEYS = listOf(
            "KEY_SETTINGS_ABONUMMER", "ABO_PASSWORD", "REFRESH_TOKEN", "ABO_USER_ID", "ABO_USER_DISPLAY_NAME",
            "ABO_USER_FREE_DAYS", "ABO_USER_ANALYTICS_PARAMS", "OAUTH2_ACCESS_TOKEN", "OAUTH2_REFRESH_TOKEN",
            "OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS",
        )

        /** Frees a device slot of the subscription on the backend, so this device can log in. */
        suspend fun ensureAboDeviceLimit(manager: AboLoginManager, credentials: AboCredentials) =
            manager.backend.runWithContext {
                // The access token is checked or renewed before the device-limit call, in the same
                // order logoutUserOnBackend uses.
                manager.backend.checkOrRenewOAuth2AccessToken(credentials, manager)
                manager.backend.apiService.ensureAboDeviceLimit()
            }
    }
}
