/*
 * Checks the developer screens, first through the main drawer's test menu and then each screen
 * started on its own, against a local BackendServer with the app signed in. Teardown destroys the
 * main screen if one was built, stops the server, and closes and clears the shared Room database
 * instance so each test opens a fresh one. Tests that change stored preferences, such as the
 * tokens or the device id, put them back at their end, because the preference store outlives a
 * single test.
 */
package at.apa.pdfwlclient.util.dev

import android.app.NotificationManager
import android.os.Looper
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.main.MainActivity
import backend.BackendServer
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import signin.SignInSupport

/**
 * J33: the main drawer's test menu opens the developer screens, and each does its one job: the authentication
 * screen breaks the stored token, the notification screen posts a test push, the client settings screen lists the
 * settings, the REST screen registers a test device, the progress screen counts up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DevToolsTest {

    private var mainScreen: ActivityController<MainActivity>? = null

    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000034")
    }

    @After
    fun stopBackend() {
        // The main screen stopped and destroyed ends its app-wide subscriptions (the deep link and push buses).
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
        // The database is a process-wide singleton: the next test starts on its own.
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    /**
     * Same polling as the other screen tests, up to 15 seconds of real time in 50 ms looper steps
     * with 20 ms sleeps, returning without error on timeout.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun theDrawersTestMenuOpensEachTestScreen() {
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = mainScreen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = activity.findViewById<NavigationView>(R.id.nav_drawer_main)!!
        val drawer = nav.parent as DrawerLayout
        // Each menu id maps to the activity its click must start; the remaining screens are
        // started directly in their own tests.
        val screens = mapOf(
            R.id.test_menu_auth to AuthenticationDebugActivity::class.java,
            R.id.test_menu_notification to NotificationTestActivity::class.java,
            R.id.test_menu_client_settings to ClientSettingsTestActivity::class.java
        )
        for ((item, screen) in screens) {
            // Opening without animation and then idling puts the drawer fully open before the menu
            // action runs.
            drawer.openDrawer(GravityCompat.START, false)
            shadowOf(Looper.getMainLooper()).idle()
            // Drains every start queued so far, so the assertion below sees only the start this
            // menu item causes.
            while (shadowOf(app).nextStartedActivity != null) Unit
            assertTrue(nav.menu.performIdentifierAction(item, 0))
            // The drawer slides shut in computeScroll, which Robolectric's undrawn frames never call.
            repeat(120) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                drawer.computeScroll()
            }
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun theAuthenticationScreenBreaksTheStoredAccessToken() {
        // Seeds a token, a refresh token and an expiry one hour ahead (3,600,000 ms) before the
        // screen is built, so its text shows the seeded token.
        val prefs = app.component().preferenceStoreProvider.get()
        prefs.setOauthAccessToken("valid-token")
        prefs.setRefreshToken("refresh")
        prefs.setAccessTokenExpiry(System.currentTimeMillis() + 3_600_000)
        val screen = Robolectric.buildActivity(AuthenticationDebugActivity::class.java).setup().get()
        assertEquals("AccessToken:\nvalid-token", screen.binding.accessTokenText.text.toString())
        // The button says what it does.
        assertEquals(app.getString(R.string.auth_debug_break_access_token), screen.binding.button0.text.toString())

        screen.binding.button0.performClick()

        assertEquals("this is not a valid accesstoken", prefs.getOauthAccessToken())
        assertEquals("AccessToken:\nthis is not a valid accesstoken", screen.binding.accessTokenText.text.toString())
        // Removes the three keys by their stored names so later tests do not see the broken token;
        // commit() writes synchronously before the test ends.
        prefs.prefs.edit().remove("OAUTH2_ACCESS_TOKEN").remove("OAUTH2_REFRESH_TOKEN").remove("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS").commit()
    }

    @Test
    fun theNotificationScreenPostsTheNewsTickerTestPush() {
        val screen = Robolectric.buildActivity(NotificationTestActivity::class.java).setup().get()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Counting the existing notifications first lets the check look only at those posted by
        // the click.
        val before = notifications.allNotifications.size

        screen.binding.button8.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Each new notification becomes its title and text joined by ", ", and the whole list is
        // printed if the assertion fails.
        val posted = notifications.allNotifications.drop(before).map { n ->
            listOf(android.app.Notification.EXTRA_TITLE, android.app.Notification.EXTRA_TEXT).joinToString { n.extras.getCharSequence(it).toString() }
        }
        assertTrue(posted.toString(), posted.any { it.contains("News Ticker Push (Top News)") })
    }

    @Test
    fun theClientSettingsScreenListsEverySetting() {
        val screen = Robolectric.buildActivity(ClientSettingsTestActivity::class.java).setup().get()
        val text = screen.binding.settingsText.text.toString()
        assertTrue(text, text.contains("articleTilesMaxImageTiles: " + screen.clientSettingsHelper.settings.articleTilesMaxImageTiles))
        // The listing must hold no entry named Companion.
        assertTrue(!text.contains("Companion"))
    }

    @Test
    fun theRestScreenRegistersATestDeviceAndStoresItsId() {
        val prefs = app.component().preferenceStoreProvider.get().prefs
        // The previous id, possibly null, is kept both to detect the change and to restore it
        // afterwards.
        val idBefore = prefs.getString("DEVICE_ID", null)
        val screen = Robolectric.buildActivity(TestRestApiActivity::class.java).setup().get()

        screen.findViewById<Button>(R.id.btn_registerdevice)!!.performClick()
        // Registration runs off the main thread against the backend; the wait ends once the stored
        // id differs from the one before.
        idleUntil { prefs.getString("DEVICE_ID", null) != idBefore }

        // The default "" turns a missing id into a failed check here rather than a thrown
        // exception.
        assertTrue(prefs.getString("DEVICE_ID", "")!!.startsWith("D"))
        // Restores the earlier state: removes the key if none existed, otherwise writes the old id
        // back.
        if (idBefore == null) prefs.edit().remove("DEVICE_ID").commit() else prefs.edit().putString("DEVICE_ID", idBefore).commit()
    }

    @Test
    fun theProgressScreenAddsFivePercentAClick() {
        val screen = Robolectric.buildActivity(AnimatedProgressActivity::class.java).setup().get()
        repeat(3) {
            screen.findViewById<android.view.View>(R.id.btn)!!.performClick()
            // The binding's click listener takes one click a frame.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Three clicks at five percent each give 15.
        assertEquals(15, screen.progressValue)
    }
}
