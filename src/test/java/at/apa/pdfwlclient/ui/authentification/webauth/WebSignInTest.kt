package at.apa.pdfwlclient.ui.authentification.webauth

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import app.data2.AuthFlowManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.SignInSupport
import signin.SignInSupport.runUntil
import java.time.Duration

/**
 * J18, web sign-in: with the native auth view switched off in the application features, the main drawer's logout
 * (AuthFlowManager.openAuthViewWithLogout) logs the user out and opens the auth view at the client settings'
 * authViewUrl; the page's sign-in ends in the app's login link, which the auth view's web view client checks on the
 * backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebSignInTest {

    private val backend = BackendServer(0).start()
    /** The main screen, stopped and destroyed after the test: a live one keeps its navigation subscription. */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()

    @Before
    fun webLoginSetting() {
        SignInSupport.prepare(app, backend)
        SignInSupport.storeSettings(app, features = { it.isNativeAuthViewEnabled = false })
    }

    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        SignInSupport.reset()
    }

    /** Opens the drawer, chooses [itemId] as a tap on its row does and lets the drawer slide shut. */
    private fun choose(activity: MainActivity, itemId: Int) {
        val nav = activity.findViewById<NavigationView>(R.id.nav_drawer_main)!!
        val drawer = nav.parent as DrawerLayout
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nav.menu.performIdentifierAction(itemId, 0))
        repeat(120) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
    }

    @Test
    fun drawerLogoutOpensTheAuthViewWhoseSignInLogsTheAppIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Earlier starts (the first start's regions screen) are not the drawer's.
        while (shadowOf(main).nextStartedActivityForResult != null) Unit

        // The logout is a logged-in user's: another user's session ends before the login page is built.
        app.component().aboLoginManagerProvider.get().loginUserLocally("another")
        choose(main, R.id.logout)
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        runUntil("no auth view") { started = shadowOf(main).nextStartedActivityForResult; started != null }
        assertEquals(AuthActivity::class.java.name, started!!.intent.component!!.className)

        val auth = Robolectric.buildActivity(AuthActivity::class.java, started!!.intent).setup().get()
        val webView = auth.findViewById<WebView>(R.id.webView)!!
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.startsWith(backend.baseUrl() + "/web/login.html?") && page.contains("loginOnly=1") && page.contains("hasSubscription=0"))

        // The page's form sent as the browser sends it; its answer is the app's login link.
        val link = SignInSupport.browse("$page&username=${BackendServer.USER}&password=${BackendServer.PASSWORD}")
        assertTrue(link, link.startsWith("MPS.checkAboUserAndLogin://"))
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SignInSupport.navigation(link)))

        runUntil("the auth view did not close") { auth.isFinishing }
        assertEquals(3081, shadowOf(auth).resultCode)
        assertTrue(app.component().aboLoginManagerProvider.get().isLoggedIn())

        // The drawer, opened again, shows the logged-in menu with the user's name.
        shadowOf(main).receiveResult(started!!.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        val nav = main.findViewById<NavigationView>(R.id.nav_drawer_main)!!
        (nav.parent as DrawerLayout).openDrawer(GravityCompat.START, false)
        val welcome = nav.getHeaderView(0).findViewById<TextView>(R.id.drawer_welcome_text)!!
        runUntil("no welcome") { welcome.text.contains("Sample Reader") }
    }

    @Test
    fun refusedLoginLinkReloadsTheAuthPageWithTheBackendsAnswer() {
        val page = backend.baseUrl() + "/web/login.html?loginOnly=1"
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthFlowManager.webAuthIntent(app, page, null, null)).setup().get()
        val webView = auth.findViewById<WebView>(R.id.webView)!!

        val link = "MPS.checkAboUserAndLogin://?aboNo=${BackendServer.USER}&aboPassword=wrong"
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SignInSupport.navigation(link))

        runUntil("the page was not reloaded") { shadowOf(webView).lastLoadedUrl != page }
        val reloaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("AUTH_ERROR", reloaded.getQueryParameter("aboResultCode"))
        assertEquals("Username or password is wrong.", reloaded.getQueryParameter("errorCode"))
        assertFalse(auth.isFinishing)
        assertFalse(app.component().aboLoginManagerProvider.get().isLoggedIn())
    }

    @Test
    fun refusedVoucherLinkShowsTheRefusalAndLeavesTheAuthViewOpen() {
        val page = backend.baseUrl() + "/web/login.html?loginOnly=1"
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthFlowManager.webAuthIntent(app, page, null, null)).setup().get()
        val webView = auth.findViewById<WebView>(R.id.webView)!!

        // The backend refuses an unknown code; the auth view shows why and stays open, reporting no consumed voucher.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SignInSupport.navigation("MPS.consumeVoucher://?voucherCode=NOSUCHCODE"))

        val refusal = app.getString(R.string.voucher_error_invalid_code)
        runUntil("the refusal was not shown") { SignInSupport.texts(auth.window.decorView).contains(refusal) || auth.isFinishing }
        assertFalse(auth.isFinishing)
        assertTrue(SignInSupport.texts(auth.window.decorView).contains(refusal))
        assertFalse(shadowOf(auth).resultCode == 3085)
    }

    @Test
    fun oauthLoginLinkWithoutItsTokenReloadsTheAuthPageWithTheRefusal() {
        // The OAuth login links are the app auth mode's.
        SignInSupport.storeSettings(app, features = { it.isNativeAuthViewEnabled = false }, abo = { it.isAppAuthEnabled = true })
        val page = backend.baseUrl() + "/web/login.html?loginOnly=1"
        val auth = Robolectric.buildActivity(AuthActivity::class.java, AuthFlowManager.webAuthIntent(app, page, null, null)).setup().get()
        val webView = auth.findViewById<WebView>(R.id.webView)!!

        // The login manager refuses a link without its aboToken; the page comes back with why.
        val link = "MPS.checkAboUserAndOauthLogin://?aboNo=${BackendServer.USER}"
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, SignInSupport.navigation(link))

        runUntil("the page was not reloaded") { shadowOf(webView).lastLoadedUrl != page }
        val reloaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("no OAuth login in $link", reloaded.getQueryParameter("errorCode"))
        assertFalse(auth.isFinishing)
        assertFalse(app.component().aboLoginManagerProvider.get().isLoggedIn())
    }
}
