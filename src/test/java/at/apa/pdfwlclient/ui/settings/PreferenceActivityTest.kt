/*
 * Opens the settings screen under Robolectric and reads its preferences through the fragment's
 * fields. The first test seeds the app's preferences directly and checks what the fragment shows.
 * It then clicks the deletion switch and the licences entry, and builds the licences activity from
 * the captured intent. The second test needs a local backend and stored client settings. It clicks
 * a reader choice and opens a second settings screen to see that choice read back. openSettings is
 * shared by both: it builds the activity, takes the fragment, and polls until the version summary
 * is filled, which marks the end of the background load.
 */
package at.apa.pdfwlclient.ui.settings

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.SignInSupport

/**
 * J23: the settings screen, started as the user guidance starts it, shows its preferences with the
 * app's stored values, a switch writes the app's own preference that the main screen reads, and the
 * licences entry opens the licences screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PreferenceActivityTest {

    @Test
    fun showsTheStoredSettingsAndASwitchWritesTheAppsPreference() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000001")
        val prefs = app.component().preferenceStoreProvider.get().prefs
        // apply() updates the in-memory values at once, so the fragment opened next sees them even
        // though the disk write is asynchronous.
        prefs.edit().putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", true)
            .putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 12).apply()

        val fragment = openSettings(app)

        // More than ten rows shows the list was filled, without tying the test to an exact count.
        assertTrue(fragment.listView.adapter!!.itemCount > 10)
        assertTrue(fragment.deletion.isChecked)
        // The number 12 stored above is shown as the summary text.
        assertEquals("12", fragment.deletionNumber.summary)

        fragment.deletion.performClick()

        assertFalse(fragment.deletion.isChecked)
        // The default of true makes the check fail if the key was removed rather than written as
        // false.
        assertFalse(prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", true))

        // The licences entry opens the licences screen, which lists the bundled library metadata.
        fragment.licenses.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LicenseActivity::class.java.name, started.component!!.className)
        // The captured intent is reused, so the licences activity is built with exactly what the
        // click put into it.
        val licenses = Robolectric.buildActivity(LicenseActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the type of the first content view is checked; the listed entries are not
        // inspected.
        assertTrue(licenses.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ComposeView)
    }

    @Test
    fun theReaderChoiceShowsTheStoredReader() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        val backend = BackendServer(0)
        backend.start()
        try {
            SignInSupport.prepare(app, backend, "5a1e0c0de0000001")
            // The stand-in's client settings offer the article tiles, so the screen shows the reader choice.
            SignInSupport.storeSettings(app)
            val fresh = openSettings(app)
            // A fresh install asks each time.
            assertTrue(fresh.alwaysAskForPreferredReader.isChecked)
            assertFalse(fresh.useArticleTilesAsPreferredReader.isChecked)

            fresh.useArticleTilesAsPreferredReader.performClick()

            // A second activity reads the stored value fresh, which shows that the click was
            // persisted and not only displayed.
            val reopened = openSettings(app)
            assertTrue(reopened.useArticleTilesAsPreferredReader.isChecked)
            assertFalse(reopened.alwaysAskForPreferredReader.isChecked)
        } finally {
            // The reader choice is removed and the database singleton is closed and cleared. Later
            // tests then start with a fresh install's reader setting and build their own database.
            app.component().preferenceStoreProvider.get().prefs.edit().remove("PREFERRED_READER_TYPE").commit()
            backend.stop()
            MpsRoomDb.instance?.close()
            MpsRoomDb.instance = null
        }
    }

    private fun openSettings(app: APAWlApp): PreferenceFragment {
        val activity = Robolectric.buildActivity(
            PreferenceActivity::class.java, Intent(app, PreferenceActivity::class.java)
        ).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_fragment) as PreferenceFragment
        // loadPreferences reads the database off the main thread: the looper runs until it is done.
        val deadline = System.currentTimeMillis() + 10_000
        while (fragment.infoVersion.summary == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return fragment
    }
}
