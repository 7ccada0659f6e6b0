/*
 * Opens the consent screen under Robolectric, clicks the positive button of the consent SDK's
 * notice, and checks three effects. Those effects are the stored statistics preference,
 * MainActivity among the started activities, and the permission reports that reach the local
 * backend. The reports are sent by WorkManager work, so the test WorkManager is set up before the
 * sign-in support is prepared. In stop, all work is cancelled and the WorkManager closed before
 * the backend stops, so no report is still running against a stopped server.
 */
package at.apa.pdfwlclient.ui.privacy

import android.content.DialogInterface
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import app.consent.TrackingVendor
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.main.MainActivity
import backend.BackendServer
import io.didomi.sdk.Didomi
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.SignInSupport

/**
 * The consent screen (J2): agreeing on the consent notice stores every vendor's consent, reports it to the backend
 * (app/privacy/consent ConsentEventListener's close handler schedules PostDsgvoPermissionWorker) and opens the main
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()

    @Before
    fun start() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        SignInSupport.prepare(app, backend, "5a1e0c0de0000002")
    }

    @After
    fun stop() {
        // result.get() waits until the cancel has taken effect, before the work database is
        // closed.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        WorkManagerTestInitHelper.closeWorkDatabase()
        WorkManagerImpl.setDelegate(null)
        backend.stop()
        SignInSupport.reset()
    }

    @Test
    fun agreeingStoresAndReportsTheConsentAndOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Idling the main looper lets the consent notice come up; notice!! fails the test if it
        // did not.
        shadowOf(Looper.getMainLooper()).idle()

        Didomi.getInstance().notice!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The screen closes only after the click's handlers have run, so the test polls until it
        // is finishing.
        SignInSupport.runUntil("the consent screen stayed") { activity.isFinishing }

        // The default false makes the check fail when the key was never written.
        assertTrue(app.component().preferenceStoreProvider.get().prefs.getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false))
        // Every started intent is drained, and MainActivity only has to be among them.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name })
        // sentPermissions is passed the number of tracking vendors, one report each. The check
        // needs only the Firebase entry with granted set to true.
        assertTrue("""{"permission":"Firebase","granted":true}""" in SignInSupport.sentPermissions(app, backend, TrackingVendor.entries.size))
    }
}
