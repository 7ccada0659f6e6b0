/*
 * Drives the native sign-in screen end to end under Robolectric against a local BackendServer. The
 * @Before step points the app's base URL at that server and stores the server's client settings in
 * the preference the app reads, so the screen starts with login offered. logIn builds the screen
 * from the intent AuthFlowManager gives for issue "1001", fills and submits LoginFragment's form,
 * then polls through runUntil until the caller's condition holds; texts flattens the view tree for
 * message checks. Teardown closes the screen, stops the server and clears process-wide state that
 * tests share.
 */
package app.issues

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.data2.AuthFlowManager
import app.model.api.ClientSettings
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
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
import state.AppDispatchers
import app.util.AppStateTracker

/**
 * J18, native sign-in: the sign-in screen opened with the intent the app builds (AuthFlowManager), its
 * login form filled in and its login button pressed, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NativeLoginTest {

    /**
     * One server per test instance; its actual address is read back through baseUrl() rather than
     * assumed.
     */
    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private val component = app.component()

    @Before
    fun storeClientSettings() {
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        // The backend's client settings (login available), stored as the splash screen stores them.
        val settings = runBlocking { component.dataManagerProvider.get().apiService.getClientSettings() }.settings
        val clientSettingsHelper = component.clientSettingsHelperProvider.get()
        // commit() writes synchronously, so the reload on the next line already sees the stored
        // JSON under "client_settings".
        clientSettingsHelper.prefs.edit().putString("client_settings", Json.encodeToString(ClientSettings.serializer(), settings)).commit()
        // Reloaded so the helper's in-memory settings match what was just stored for this test.
        clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
    }

    private var screen: ActivityController<NativeAuthActivity>? = null

    /** The screen is stopped and destroyed, which ends its app-wide subscriptions before the next test. */
    @After
    fun stopBackend() {
        // The safe calls skip the teardown of the screen when a test never built one.
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        // The connection bus and the app-state tracking are process-wide: the next test's app starts in the
        // background with no network reported, so its first screen registers the app's network callbacks again.
        AppDispatchers.connectionState.value = null
        AppStateTracker.appState = null
        AppStateTracker.apps.clear()
    }

    /** Opens the sign-in screen for an issue, logs in with the form and waits for the screen's answer. */
    private fun logIn(username: String, password: String, done: (Activity) -> Boolean): NativeAuthActivity {
        val intent = AuthFlowManager.nativeAuthIntent(app, "1001", null, null)
        screen = Robolectric.buildActivity(NativeAuthActivity::class.java, intent).setup()
        val activity = screen!!.get()
        // The form's fragment appears only after main-looper work, so its view is waited for
        // before the cast below.
        runUntil { activity.supportFragmentManager.findFragmentByTag("LoginFragment")?.view != null }
        val form = activity.supportFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment
        form.binding.usernameInput.setText(username)
        form.binding.passwordInput.setText(password)
        form.binding.loginButton.performClick()
        // A successful login finishes the screen while a refusal only shows text, so each test
        // passes its own end condition.
        runUntil { done(activity) }
        return activity
    }

    private fun runUntil(condition: () -> Boolean) {
        // Gives up after 15 000 ms; at 10 ms of sleep per round that is at most about 1 500 polls,
        // each running the main looper's queued work. A condition that is already true returns
        // without idling.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first list of every TextView's text in view order; buttons and input fields are
     * TextViews, so their labels and contents are included, while other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun readerLogsInAndTheScreenReturnsTheIssue() {
        val activity = logIn(BackendServer.USER, BackendServer.PASSWORD) { it.isFinishing }
        // The result code and the issue-id extra are what the screen hands back on success; "1001"
        // is the issue the intent was built with.
        assertEquals(3081, shadowOf(activity).resultCode)
        assertEquals("1001", shadowOf(activity).resultIntent.getStringExtra("BUNDLE_ISSUE_ID"))
        assertTrue(component.aboLoginManagerProvider.get().isLoggedIn())
        // The stored getAbonummer value must equal the username that was logged in with.
        assertEquals(BackendServer.USER, component.preferenceStoreProvider.get().getAbonummer())
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        val activity = logIn(BackendServer.USER, "wrong") {
            "Username or password is wrong." in texts(it.window.decorView)
        }
        // A refused login leaves the screen open and nothing is stored as logged in.
        assertFalse(activity.isFinishing)
        assertFalse(component.aboLoginManagerProvider.get().isLoggedIn())
    }
}
