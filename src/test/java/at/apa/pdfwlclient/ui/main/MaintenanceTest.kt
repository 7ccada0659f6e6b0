/*
 * Drives the main screen under Robolectric against a local backend that is switched into
 * maintenance, then waits until the screen reacts. Property initializers run in declaration order:
 * the backend starts, then the sign-in support is prepared with it, and only then is the data
 * manager taken from the component. The test registers the device and stores the application
 * settings while the backend is still normal. It turns maintenance on only after that, and builds
 * the activity last. tearDown undoes the shared state: the screen, the maintenance check, the
 * published maintenance value, the backend and the sign-in support.
 */
package at.apa.pdfwlclient.ui.main

import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.data2.insertApplicationSettings
import app.guidance.UserGuidanceDialogFragment
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import signin.SignInSupport
import signin.SignInSupport.runUntil
import state.MaintenanceState

/**
 * Maintenance (J2): with the backend's status service reporting maintenance, the main screen's first backend call
 * is refused by the maintenance check, which publishes the state: the screen shows its maintenance notice and its
 * tab the maintenance guidance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MaintenanceTest {

    private val backend = BackendServer(0).start()
    /** The main screen, stopped and destroyed after the test: a live one keeps its navigation subscription. */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null
    /**
     * prepare runs here, when the test instance is built, so dataManager on the next line already
     * comes from a component that was prepared against this backend.
     */
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>().also { SignInSupport.prepare(it, backend, "5a1e0c0de0000020") }
    private val dataManager = app.component().dataManagerProvider.get()

    @After
    fun tearDown() {
        // The safe calls skip this step when the test failed before the activity was built.
        screen?.pause()?.stop()?.destroy()
        // The maintenance check and MaintenanceState outlive the activity. Resetting them keeps a
        // later test in the same process from starting in maintenance.
        dataManager.maintenanceManager.stopMaintenanceCheck()
        MaintenanceState.maintenance.value = null
        backend.stop()
        SignInSupport.reset()
    }

    @Test
    fun theMainScreenShowsTheNoticeWhileTheBackendIsUnderMaintenance() {
        // A registered device with the application settings that name the status service, as the start stores them.
        runBlocking {
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", "5a1e0c0de0000020")).deviceId
            app.component().preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            // The settings are fetched from the backend and stored with settingsId set to 0, as
            // the start stores them.
            dataManager.databaseHelper.insertApplicationSettings(dataManager.apiService.getApplicationSettings(null).apply { settingsId = 0 })
        }
        // This comes after the setup calls above, so registration and the settings fetch run
        // against a backend that is not in maintenance.
        backend.setMaintenance(true)

        // setup() takes the activity through create, start and resume. The controller is kept in
        // screen so that tearDown can pause, stop and destroy it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()

        // The test treats a visible app bar as the maintenance notice being shown. It polls
        // because the refused backend call and the published state arrive asynchronously.
        runUntil("no maintenance notice") { activity.requireViewById<View>(R.id.app_bar).visibility == View.VISIBLE }
        runUntil("no maintenance guidance") { activity.supportFragmentManager.fragments.any { it is UserGuidanceDialogFragment } }
    }
}
