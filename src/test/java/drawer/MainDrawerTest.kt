/*
 * Drives MainActivity's navigation drawer under Robolectric against a local BackendServer.
 * choose() opens the drawer and fires a menu item as a tap would. It then steps the close
 * animation frame by frame, because the chosen item is only acted on once the drawer has closed.
 * Each test checks what the choice led to: settings, the grid shelf with the archive's issues,
 * logout followed by the login, or the contact link in the in-app browser. Teardown destroys the
 * screen, stops the server and calls SignInSupport.reset() for process-wide state.
 */
package drawer

import android.content.Intent
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import app.events.ConnectionChangedEvent
import app.model.api.WebLink
import app.shelf.GridShelfFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import state.AppDispatchers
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration
import signin.SignInSupport
import signin.SignInSupport.runUntil

/**
 * J3: the main screen's drawer acts on the item chosen in it once it has closed (MainActivity's item listener
 * stores the item, app/ui2/MainDrawerListener acts on it); it shows the logged-in or the logged-out menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainDrawerTest {

    /**
     * Built with port 0; tests reach it only through baseUrl().
     */
    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp
    /**
     * Nullable so teardown skips the lifecycle calls when a test failed before the screen was
     * built.
     */
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000003")
    }

    /** The screen is stopped and destroyed, which ends its app-wide subscriptions (the deep link and push buses). */
    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        // Process-wide state (the connection bus, app-state tracking, the database): the next test starts as a fresh process.
        SignInSupport.reset()
    }

    /** Opens the drawer, chooses [itemId] as a tap on its row does and lets the drawer close; the drawer is returned. */
    private fun choose(activity: MainActivity, itemId: Int): DrawerLayout {
        val nav = activity.findViewById<NavigationView>(R.id.nav_drawer_main)!!
        // The NavigationView must sit directly in the DrawerLayout, or this cast fails.
        val drawer = nav.parent as DrawerLayout
        // Opened without animation, so one idle suffices before the open check.
        drawer.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Earlier starts (the first start's regions screen) are not this choice's.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // performIdentifierAction returns false when no enabled item has the id, failing at the
        // choice itself.
        assertTrue(nav.menu.performIdentifierAction(itemId, 0))
        // The drawer slides shut in computeScroll, which each drawn frame calls: Robolectric draws no frames, so
        // they are driven here.
        repeat(120) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
        return drawer
    }

    @Test
    fun choosingUserSettingsClosesTheDrawerAndOpensTheSettings() {
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()

        val drawer = choose(activity, R.id.usersettings)

        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The first activity started since choose() drained the earlier ones.
        assertEquals(PreferenceActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theArchiveOpensTheGridShelfOfTheClientSettingsArchiveCategoryWithAllIssues() {
        // Settings and an online connection are in place before the screen is built, so the
        // archive has what it loads from.
        SignInSupport.storeSettings(app)
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()

        // The item with id rating is the one this test follows to the grid shelf.
        choose(activity, R.id.rating)
        var started: Intent? = null
        // Keeps the first started intent found.
        runUntil("no grid shelf") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(GridShelfActivity::class.java.name, started!!.component!!.className)
        // Built with the captured intent, so the shelf gets the extras the main screen gave it.
        val shelf = Robolectric.buildActivity(GridShelfActivity::class.java, started).setup()
        val grid = shelf.get().supportFragmentManager.findFragmentByTag("GridShelfFragment") as GridShelfFragment
        runUntil("no issues") { grid.adapter.issues.isNotEmpty() }
        // Exact ids and order: all three of the server's issues.
        assertEquals(listOf("1001", "1002", "1003"), grid.adapter.issues.map { it.issueId })
        // One title on the toolbar: the shelf's, not the app bar's title view as well.
        assertEquals(android.view.View.GONE, shelf.get().findViewById<android.view.View>(R.id.toolbar_binding__title_view)!!.visibility)
        // Destroyed here, since teardown only ends the main screen.
        shelf.pause().stop().destroy()
    }

    @Test
    fun eachLoginStateHasItsMenuAndLogoutEndsTheSessionBeforeTheLoginOpens() {
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        val loginManager = app.component().aboLoginManagerProvider.get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_drawer_main)!!.menu
        // A fresh start has no login, so the menu offers login and no logout.
        assertTrue(menu.findItem(R.id.login) != null && menu.findItem(R.id.logout) == null)

        // The drawer's menu is rebuilt as it opens: a logged-in user's has logout and no login.
        loginManager.loginUserLocally(BackendServer.USER)
        choose(activity, R.id.logout)
        // Checked on the same Menu object read before the login; it now shows the logged-in items.
        assertTrue(menu.findItem(R.id.logout) != null && menu.findItem(R.id.login) == null)

        // The login opens after the logout (the web login: this start stored no application features to enable the native one).
        runUntil("no login form") { shadowOf(activity).nextStartedActivityForResult?.intent?.component?.className == AuthActivity::class.java.name }
        // Checked after the login form was started.
        assertFalse(loginManager.isLoggedIn())
    }

    @Test
    fun contactOpensItsInternalLinkInTheInAppBrowserWithTheAppsParameters() {
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        val settingsHelper = activity.clientSettingsHelper
        val accountUrl = backend.baseUrl() + "/web/account.html"
        // A copy with an internal link, so the contact item opens it in the in-app browser rather
        // than outside the app.
        settingsHelper.settings = settingsHelper.settings.copy(aboUserWebsiteUrl = WebLink(url = accountUrl, openInternal = true))

        choose(activity, R.id.contact)
        // The link's URL is completed off the main thread.
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s of wall clock, letting both the looper and the background thread
        // progress.
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            started = shadowOf(app).nextStartedActivity
        }

        assertEquals(InAppWebViewActivity::class.java.name, started!!.component!!.className)
        val url = started.getStringExtra("WEBVIEWURL")!!
        // The url is the failure message. Starting with "$accountUrl?" shows the parameters were
        // appended as a query.
        assertTrue(url, url.startsWith("$accountUrl?") && url.contains("appPlatform=Android"))
    }
}
