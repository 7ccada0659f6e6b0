/*
 * Runs the OAuth sign-in against a local BackendServer under Robolectric. A shadow of AppAuth's
 * DefaultConnectionBuilder lets the library open plain http to 127.0.0.1. Setup installs a browser
 * package so AppAuth has an activity to send the authorization page to. openLogin builds
 * NativeAuthActivity and waits until it starts AuthorizationManagementActivity. One test completes
 * the browser step and hands the redirect back; the other returns a cancellation. Teardown writes
 * an empty AuthState, stops the server and resets SignInSupport.
 */
package oauth

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.data2.AuthFlowManager
import app.imagecache.SuccessResult
import app.model.api.AboCredentials
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import signin.SignInSupport
import signin.SignInSupport.runUntil
import java.net.HttpURLConnection
import java.net.URL

/**
 * J18, OAuth/OIDC sign-in: with app auth enabled in the abo settings, the sign-in screen opens the AppAuth login
 * (oauth.LoginFragment), which reads the stand-in's discovery document and sends the browser to its authorization
 * endpoint; the test signs in there as the browser would and hands the redirect to AppAuth, whose code the fragment
 * exchanges for tokens and checks on the backend; DataManager renews the expired access token, logout ends the login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OAuthLoginTest.LoopbackConnectionBuilder::class], instrumentedPackages = ["net.openid.appauth.connectivity"])
class OAuthLoginTest {

    /**
     * AppAuth's connection builder opens https only; the stand-in serves plain http on the loopback address, which
     * this device reaches the same way (timeouts and redirects as the library sets them).
     */
    @Implements(DefaultConnectionBuilder::class)
    class LoopbackConnectionBuilder {
        @Implementation
        fun openConnection(uri: Uri): HttpURLConnection {
            assertTrue(uri.toString(), uri.scheme == "https" || uri.host == "127.0.0.1")
            // A plain HttpURLConnection replaces the library's own, so http works for the loopback
            // address.
            return (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 10_000
                // Redirects are not followed, so a 3xx answer reaches the library as it is.
                instanceFollowRedirects = false
            }
        }
    }

    /**
     * Started while the field is set; JUnit makes a new instance per test, so each test gets its
     * own server.
     */
    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private var screen: ActivityController<NativeAuthActivity>? = null

    @Before
    fun appAuthSetting() {
        SignInSupport.prepare(app, backend)
        // The lambda changes the abo settings before they are stored; enabling app auth selects
        // the OAuth path.
        SignInSupport.storeSettings(app, abo = { it.isAppAuthEnabled = true })
        // The device has a browser for AppAuth to open the authorization page in.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Installs a package with a signature, so lookups that read the browser's signatures find
        // one.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = browser.packageName
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("0123456789abcdef"))
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // The filter matches http and https VIEW intents with the browsable and default
        // categories, so the browser resolves for the authorization page.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        // An empty AuthState is stored, so the next test starts unauthorised.
        AuthStateStore.getInstance(app).writeState(AuthState())
        backend.stop()
        SignInSupport.reset()
    }

    /** Opens the login the app opens with app auth enabled (AuthFlowManager's native branch) until it asks AppAuth to authorize. */
    private fun openLogin(): Pair<NativeAuthActivity, ShadowActivity.IntentForResult> {
        // The issue id "1001" given here comes back in the sign-in screen's result.
        screen = Robolectric.buildActivity(NativeAuthActivity::class.java, AuthFlowManager.nativeAuthIntent(app, "1001", null, null, true)).setup()
        val activity = screen!!.get()
        var started: ShadowActivity.IntentForResult? = null
        // (The app's foreground check may start the splash screen first: not this screen's.)
        runUntil("no authorization request") {
            started = shadowOf(activity).nextStartedActivityForResult
            started?.intent?.component?.className == AuthorizationManagementActivity::class.java.name
        }
        return activity to started!!
    }

    @Test
    fun authorizationCodeIsExchangedForTokensAndLogoutEndsTheLogin() {
        val (activity, started) = openLogin()

        // AppAuth's activity opens the authorization page in the browser.
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, started.intent).setup()
        // The data of the browser intent that AppAuth started is the authorization page URL.
        val page = shadowOf(management.get()).nextStartedActivity.data.toString()
        assertTrue(page, page.startsWith(backend.baseUrl() + "/oauth/authorize?") && page.contains("client_id=sample-app"))
        // Credentials are appended as query parameters; the returned string must be the app's
        // redirect carrying a code.
        val redirect = SignInSupport.browse("$page&username=${BackendServer.USER}&password=${BackendServer.PASSWORD}")
        assertTrue(redirect, redirect.startsWith("at.krone.epaper://oauth?code="))
        // The browser's redirect reaches AppAuth's activity (through its RedirectUriReceiverActivity), which returns it.
        management.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, Uri.parse(redirect))).resume()
        assertTrue(management.get().isFinishing)
        // The result is handed over by hand, because Robolectric does not pass one activity's
        // result to another.
        shadowOf(activity).receiveResult(started.intent, shadowOf(management.get()).resultCode, shadowOf(management.get()).resultIntent)

        val loginManager = app.component().aboLoginManagerProvider.get()
        runUntil("the sign-in screen did not close") { activity.isFinishing }
        assertEquals(3081, shadowOf(activity).resultCode)
        assertEquals("1001", shadowOf(activity).resultIntent.getStringExtra("BUNDLE_ISSUE_ID"))
        assertTrue(loginManager.isLoggedIn())
        // The stored subscriber number is the signed-in user.
        assertEquals(BackendServer.USER, app.component().preferenceStoreProvider.get().getAbonummer())
        assertTrue(AuthStateStore.getInstance(app).readState().isAuthorized)

        // Once expired, the access token is renewed at the token endpoint (DataManager) before a backend call.
        val preferences = app.component().preferenceStoreProvider.get()
        val dataManager = app.component().dataManagerProvider.get()
        val firstToken = preferences.getOauthAccessToken()
        // An expiry a minute in the past makes the next check renew the token.
        preferences.setAccessTokenExpiry(System.currentTimeMillis() - 60_000)
        runBlocking { dataManager.checkOrRenewOAuth2AccessToken(loginManager.buildCredentials(), loginManager) }
        // A different stored token shows the renewal happened.
        assertNotEquals(firstToken, preferences.getOauthAccessToken())
        val credentials = loginManager.buildCredentials()
        // Credentials are rebuilt after the renewal, so they carry the new expiry.
        assertTrue(credentials.oauth2AccessTokenExpirationDateInMillis > System.currentTimeMillis())

        // Logout ends the login on the backend and on the device: the backend no longer takes the tokens.
        runBlocking { loginManager.logout() }
        assertFalse(loginManager.isLoggedIn())
        val answer = runBlocking {
            // The tokens captured before logout are sent again.
            dataManager.runWithContext { dataManager.apiService.verifyLogin(AboCredentials(accessToken = credentials.accessToken, refreshToken = credentials.refreshToken)) }
        }
        // The cast shows the call itself succeeded; the backend's own answer refuses the tokens.
        assertEquals("AUTH_ERROR", (answer as SuccessResult).data.aboResultCode)
    }

    @Test
    fun cancelledAuthorizationLeavesTheScreenLoggedOut() {
        val (activity, started) = openLogin()
        // A cancellation with no data, as when the browser step is abandoned.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        assertFalse(app.component().aboLoginManagerProvider.get().isLoggedIn())
        // After a cancellation the stored access token is the empty string.
        assertEquals("", app.component().preferenceStoreProvider.get().getOauthAccessToken())
    }
}
