/*
 * Runs the onboarding activity end to end under Robolectric against a local backend. firstStart
 * sets up the test WorkManager, points the changelog feed at the backend, stores the settings,
 * registers the device, refreshes its token, stores the device and the regions, and starts the
 * consent check. The tests then click the single Next button and poll with runUntil for each
 * page's sign, because page changes, feed loading, consent reports and login all finish
 * asynchronously. tearDown destroys the screen and cancels and closes WorkManager before it stops
 * the backend, because the consent reports run as work against that backend.
 */
package at.apa.pdfwlclient.ui.onboarding

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import app.consent.TrackingVendor
import app.events.ConnectionChangedEvent
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import backend.BackendServer
import com.google.android.material.chip.Chip
import io.didomi.sdk.Didomi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import signin.SignInSupport
import signin.SignInSupport.runUntil
import signin.SignInSupport.texts
import state.AppDispatchers

/**
 * The onboarding (J18): OnboardingActivity on a first start with the consent still to give, a device without a
 * region and nobody logged in runs through its pages (welcome, the newest changes, consent, region, login) with its
 * Next button and ends in the main screen, logged in, with the region and the consent kept (and reported to the backend).
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private val component = app.component()
    private var screen: ActivityController<OnboardingActivity>? = null

    /** The device as the splash screen leaves it: registered, its settings and the backend's regions stored, the consent SDK started. */
    @Before
    fun firstStart() {
        // The test WorkManager must exist before anything schedules work. tearDown closes its
        // database and clears the delegate, so the next test can initialise it again.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        SignInSupport.prepare(app, backend)
        // The changes page reads its entries from this feed on the local backend.
        component.assetsHelperProvider.get().properties["CHANGELOG_URL"] = backend.baseUrl() + "/feeds/changelog.xml"
        SignInSupport.storeSettings(app)
        val dataManager = component.dataManagerProvider.get()
        runBlocking {
            // The device id comes from the device helper, and the id the backend returns is what
            // gets stored as DEVICE_ID.
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", component.deviceHelperProvider.get().deviceId)).deviceId
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            // The token refresh comes after DEVICE_ID is written, so it runs for the registered
            // device, and getDevice follows it.
            dataManager.refreshAuthToken()
            dataManager.databaseHelper.saveDevice(dataManager.apiService.getDevice())
            val regions = dataManager.apiService.getRegions()
            // Each region is given its first group's shortcut, and only those first groups are
            // saved. distinct() drops the repeats when several regions share a group, and
            // regionGroups!! throws if a region comes without groups.
            regions.forEach { it.regionGroupShortcut = it.regionGroups!!.first().shortcut }
            dataManager.databaseHelper.saveRegionGroups(regions.map { it.regionGroups!!.first() }.distinct())
            dataManager.databaseHelper.saveRegions(regions)
        }
        // The callbacks do nothing: the call only gets the consent SDK running before the
        // onboarding shows its consent page.
        component.privacyManagerProvider.get().checkConsent(false, app, { _, _ -> }, {})
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        // result.get() blocks until the cancel is done, so no queued work hits the backend after
        // it stops.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        WorkManagerTestInitHelper.closeWorkDatabase()
        WorkManagerImpl.setDelegate(null)
        backend.stop()
        SignInSupport.reset()
    }

    @Test
    fun runsThroughItsPagesAndStartsTheMainScreenLoggedIn() {
        // With this extra set, the onboarding is expected to start MainActivity when it ends; the
        // last checks of the first test look for that start.
        val intent = Intent(app, OnboardingActivity::class.java).putExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", true)
        screen = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup()
        val activity = screen!!.get()
        // This is set after the activity exists, so its listeners see an online device with a
        // reachable server.
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        val next = activity.requireViewById<Button>(R.id.onboarding_next)

        // Returns the page being shown: the single fragment that is resumed, user-visible and
        // attached directly to the pager. single() throws if none or several match, for example
        // while a page change is half done.
        fun page(): View = activity.requireViewById<ViewGroup>(R.id.onboarding_pager).let { pager ->
            activity.supportFragmentManager.fragments.single { it.isResumed && it.userVisibleHint && it.view?.parent == pager }.requireView()
        }

        // The first click leaves the welcome page for the list of newest changes.
        next.performClick()
        val changes = page().requireViewById<RecyclerView>(R.id.onboarding_versionrecyclerview)
        // The list is filled asynchronously from the changelog feed, so the test waits for two
        // rows before it reads the first row's title and text.
        runUntil("no changes listed") { changes.childCount == 2 }
        assertEquals(listOf("New: read aloud", "Have articles read aloud."), texts(changes.getChildAt(0)))

        next.performClick()
        // The consent page is recognised by the Next button's text changing to the accept-all
        // label.
        runUntil("no consent page") { next.text == app.getString(R.string.onboarding_privacy_acceptall_button) }
        next.performClick()
        runUntil("no region page") { page().findViewById<View>(R.id.onboarding_region_recyclerview)?.visibility == View.VISIBLE }
        // Acceptance is checked in two places: the app's own statistics preference, and the
        // consent SDK. In the SDK, the vendor set must be non-empty and every vendor enabled, so
        // an empty set cannot pass.
        assertTrue(component.preferenceStoreProvider.get().isStatisticsConsentGiven())
        assertTrue(Didomi.getInstance().currentUserStatus.vendors.values.let { it.isNotEmpty() && it.all { vendor -> vendor.enabled } })
        // Each vendor's consent is reported to the backend.
        assertTrue("""{"permission":"Firebase","granted":true}""" in SignInSupport.sentPermissions(app, backend, TrackingVendor.entries.size))

        // The search walks the whole current page, and !! fails the test if no Graz chip is
        // offered.
        val graz = find(page()) { it is Chip && it.text == "Graz" }!!
        graz.performClick()
        next.performClick()
        // The login page is recognised, like the consent page, by the Next button's text.
        runUntil("no login page") { next.text == app.getString(R.string.onboarding_login_button) }
        page().requireViewById<EditText>(R.id.onbarding_username).setText(BackendServer.USER)
        page().requireViewById<EditText>(R.id.onbarding_password).setText(BackendServer.PASSWORD)
        next.performClick()

        // The login and the start of the main screen finish asynchronously; the activity finishing
        // marks the end of the onboarding.
        runUntil("the onboarding did not end") { activity.isFinishing }
        // (Before it, the base screen's app-state check started the splash screen, as on any screen's first start.)
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(MainActivity::class.java.name in started)
        assertTrue(component.aboLoginManagerProvider.get().isLoggedIn())
        // The region is written asynchronously, so the test polls until the selected region in the
        // database has the shortcut GRZ that belongs to the Graz chip.
        runUntil("the region was not kept") { runBlocking { component.dataManagerProvider.get().databaseHelper.getSelectedRegion() }?.shortCut == "GRZ" }
    }

    @Test
    fun acceptsTheConsentWhenItsPageIsTheLast() {
        // No region page (regions off), no login page (login on first start) and no voucher page (login on).
        val settings = component.clientSettingsHelperProvider.get()
        // copy() replaces the client settings before the activity is built, so the onboarding is
        // built without those pages.
        settings.settings = settings.settings.copy(regionsAvailable = false, loginAvailable = true, loginOnFirstAppStart = true)
        val intent = Intent(app, OnboardingActivity::class.java).putExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", true)
        screen = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup()
        val activity = screen!!.get()
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        val next = activity.requireViewById<Button>(R.id.onboarding_next)

        // Two clicks pass the welcome page and the changes page.
        next.performClick()
        next.performClick()
        runUntil("no consent page") { next.text == app.getString(R.string.onboarding_privacy_acceptall_button) }
        // With no page after consent, accepting all both stores the consent and ends the
        // onboarding.
        next.performClick()

        runUntil("the onboarding did not end") { activity.isFinishing }
        assertTrue("the consent was not stored", component.preferenceStoreProvider.get().isStatisticsConsentGiven())
        assertTrue(Didomi.getInstance().currentUserStatus.vendors.values.let { it.isNotEmpty() && it.all { vendor -> vendor.enabled } })
    }

    /**
     * A depth-first search of the view tree. It tests the view itself first, then each child in
     * order, and returns the first match, or null when nothing in the subtree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
