/*
 * Drives the voucher screen against a local BackendServer. Each test opens AboCodeActivity and
 * waits for its fragment's view, then publishes a connection state. It types a code, clicks the
 * fragment's button and polls with runUntil for the screen's reaction. device prepares the sign-in
 * state before each test. Every opened screen is kept so stopBackend can take each through pause,
 * stop and destroy before the server stops and SignInSupport resets.
 */
package at.apa.pdfwlclient.ui.abocode

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.events.ConnectionChangedEvent
import app.ui.AboCodeFragment
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

/**
 * J19, the voucher screen (the drawer's register): AboCodeActivity with app/ui's AboCodeFragment redeems a code
 * through the backend and lists the device's vouchers.
 */
@RunWith(RobolectricTestRunner::class)
class AboCodeActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    /**
     * Every screen a test opens, including reopened ones, so each one's lifecycle is ended after
     * the test.
     */
    private val screens = mutableListOf<ActivityController<AboCodeActivity>>()

    @Before
    fun device() = SignInSupport.prepare(app, backend)

    @After
    fun stopBackend() {
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
        SignInSupport.reset()
    }

    /**
     * The screen as the drawer opens it, with its fragment's view; the network is reported once it is on screen, as
     * NetworkHelper reports it (the screen then loads the device's vouchers).
     */
    private fun open(): Pair<AboCodeActivity, AboCodeFragment> {
        // Cleared first: the state is process-wide and may hold an earlier test's value, so the
        // screen is built with no network known.
        AppDispatchers.connectionState.value = null
        val screen = Robolectric.buildActivity(AboCodeActivity::class.java, Intent(app, AboCodeActivity::class.java)).setup()
        screens += screen
        val activity = screen.get()
        // setup drives the activity to resumed, but the fragment's view can come later, so
        // runUntil waits for it by tag.
        runUntil { activity.supportFragmentManager.findFragmentByTag("AboCodeFragment")?.view != null }
        // Only now is the network reported, with the view in place; the screen then loads the
        // device's vouchers.
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        return activity to activity.supportFragmentManager.findFragmentByTag("AboCodeFragment") as AboCodeFragment
    }

    private fun redeem(fragment: AboCodeFragment, code: String) {
        // Fills the input field, then clicks the fragment's button to submit the code.
        fragment.binding!!.inputLayout.editText!!.setText(code)
        fragment.requireView().findViewById<Button>(R.id.button)!!.performClick()
    }

    @Test
    fun redeemingFreeweekClosesTheScreenWhichThenListsTheVoucher() {
        val (activity, fragment) = open()
        // A code the server accepts; on success the screen finishes.
        redeem(fragment, BackendServer.VOUCHER)
        runUntil("the screen did not close") { activity.isFinishing }

        // A second screen, opened after the first has finished, must list the voucher now held by
        // the device.
        val (_, reopened) = open()
        val list = reopened.binding!!.recycler
        // Waits for a laid-out row as well as the adapter count, since the texts are read from the
        // child view.
        runUntil("no voucher listed") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        // The row's first two texts are the voucher's name and its code.
        assertEquals(listOf("Free week", BackendServer.VOUCHER), texts(list.getChildAt(0)).take(2))
    }

    @Test
    fun emptyFieldAndUnknownCodeShowTheirErrors() {
        val (activity, fragment) = open()
        // An empty code is refused with the empty-field error.
        redeem(fragment, "")
        runUntil("no empty-field error") { app.getString(R.string.errorMessageAboCode) in texts(activity.window.decorView) }
        // Its snackbar runs out first: Material's SnackbarManager holds a snackbar waiting behind another only weakly,
        // and a garbage collection while it waits drops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))

        redeem(fragment, "NOSUCHCODE")
        runUntil("no unknown-code error") { app.getString(R.string.voucher_error_invalid_code) in texts(activity.window.decorView) }
        // Neither error closes the screen: the input stays visible and the voucher list gets no
        // adapter.
        assertFalse(activity.isFinishing)
        assertEquals(android.view.View.VISIBLE, fragment.binding!!.inputLayout.visibility)
        assertEquals(null, fragment.binding!!.recycler.adapter)
    }
}
