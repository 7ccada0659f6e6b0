/*
 * Drives the region screen under Robolectric against a local backend. The device is registered and
 * the backend's regions are stored without a token refresh, as the start leaves them. The test
 * then confirms with no choice, picks Graz, checks the database and the backend's device record,
 * and confirms again. Between steps it polls with runUntil, because listing, storing and sending
 * the region all finish asynchronously. tearDown stops the backend and resets the sign-in support
 * after each test.
 */
package at.apa.pdfwlclient.ui.regions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.events.ConnectionChangedEvent
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import backend.BackendServer
import com.google.android.material.chip.Chip
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import signin.SignInSupport
import signin.SignInSupport.runUntil
import state.AppDispatchers

/**
 * The region screen (J19, the first start's and the drawer's): confirming with no region chosen asks for one; a
 * picked region goes to the backend (PATCH device, with the backend token the app takes itself) and into the
 * database, and confirming closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class RegionsActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()

    @After
    fun tearDown() {
        backend.stop()
        SignInSupport.reset()
    }

    @Test
    fun aPickedRegionIsSentAndKeptAndConfirmingClosesTheScreen() {
        SignInSupport.prepare(app, backend, "5a1e0c0de0000019")
        // The device as the start leaves it: registered (no backend token yet), the backend's regions stored.
        val dataManager = app.component().dataManagerProvider.get()
        runBlocking {
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", "5a1e0c0de0000019")).deviceId
            app.component().preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            val regions = dataManager.apiService.getRegions()
            // Each region is given its first group's shortcut. Only those first groups are saved,
            // without repeats, and regionGroups!! throws for a region without groups.
            regions.forEach { it.regionGroupShortcut = it.regionGroups!!.first().shortcut }
            dataManager.databaseHelper.saveRegionGroups(regions.map { it.regionGroups!!.first() }.distinct())
            dataManager.databaseHelper.saveRegions(regions)
        }
        val activity = Robolectric.buildActivity(RegionsActivity::class.java).setup().get()
        // This is set after setup, so the screen sees an online device with a reachable server.
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        val confirm = activity.requireViewById<View>(R.id.btn_region_confirm)
        // The whole decor view is searched, because the chips are built asynchronously from the
        // stored regions.
        runUntil("no regions listed") { find(activity.window.decorView) { it is Chip && it.text == "Graz" } != null }

        // With no region chosen, confirming must show a snackbar and leave the screen open.
        confirm.performClick()
        // Reads the Material snackbar's text view, which is null until a snackbar is shown.
        val notice = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        runUntil("no notice") { notice() != null }
        assertEquals(app.getString(R.string.region_selection_needed), notice())
        assertFalse(activity.isFinishing)

        // Picking the chip alone stores and sends the region; the confirm button is not needed for
        // that.
        find(activity.window.decorView) { it is Chip && it.text == "Graz" }!!.performClick()
        // The wait ends when the database holds GRZ. The backend's device record is then read back
        // to show that the region was sent too.
        runUntil("the region was not kept") { runBlocking { dataManager.databaseHelper.getSelectedRegion() }?.shortCut == "GRZ" }
        assertEquals("GRZ", runBlocking { dataManager.apiService.getDevice() }.region)
        // The test waits for the confirm button to be visible again after the pick before clicking
        // it.
        runUntil("the confirm button did not come back") { confirm.visibility == View.VISIBLE }
        confirm.performClick()
        // This is checked right after the click with no polling, so the finish must happen within
        // the click.
        assertEquals(true, activity.isFinishing)
    }

    /**
     * A depth-first search of the view tree. It tests the view itself, then each child in order,
     * and returns the first match or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
