/*
 * Exercises voucher redemption through the in-app browser screen against a local BackendServer.
 * The test points the app's BASE_URL at the server, gives the shadowed WebView a provider package,
 * and brings the screen to resumed without making it visible. redeemAndWaitFor hands a
 * consumeVoucher link to the screen's urlHelper and polls the view tree until a text starting with
 * the expected message appears. The three calls run in order, so the second one meets an already
 * consumed voucher. Teardown resets the same process-wide state that the other screen tests share.
 */
package app.util

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import state.AppDispatchers
import app.util.AppStateTracker
import org.robolectric.shadows.ShadowWebView

/**
 * J19, a voucher redeemed from a web page: the in-app browser hands the page's MPS.consumeVoucher:// link to
 * UrlHelper, as its web view client does; the backend consumes the voucher once and refuses it the second time, and
 * refuses an unknown code with the reason that the app's error mapping shows.
 */
@RunWith(RobolectricTestRunner::class)
class VoucherRedeemTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()

    private var screen: ActivityController<InAppWebViewActivity>? = null

    /** The screen is stopped and destroyed, which ends its app-wide subscriptions before the next test. */
    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        // The connection bus and the app-state tracking are process-wide: the next test's app starts in the
        // background with no network reported, so its first screen registers the app's network callbacks again.
        AppDispatchers.connectionState.value = null
        AppStateTracker.appState = null
        AppStateTracker.apps.clear()
    }

    /**
     * Flattens the view tree into TextView texts in depth-first order, buttons included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun redeemAndWaitFor(activity: InAppWebViewActivity, text: String, code: String = BackendServer.VOUCHER) {
        // The code travels as the voucherCode query parameter; the default is
        // BackendServer.VOUCHER.
        activity.urlHelper.handleInAppBrowserAction(activity, activity.activityRef, "MPS.consumeVoucher://?voucherCode=$code", false)
        val deadline = System.currentTimeMillis() + 15_000
        // Matches by prefix, so a message that continues after the expected text still counts; the
        // 15 000 ms deadline applies to each call separately.
        while (texts(activity.window.decorView).none { it.startsWith(text) }) {
            assertTrue("no \"$text\" shown", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun voucherIsConsumedOnceThenRefused() {
        // Set before the screen is built, so the redeem requests reach this server.
        app.component().assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        val intent = InAppWebViewActivity.createWebViewIntent(app, false, null, null, 0)
        // Not made visible: its options menu would fail (see the note in the report: webview_menu's back/forward ids).
        screen = Robolectric.buildActivity(InAppWebViewActivity::class.java, intent).create().start().postCreate(null).resume()
        val activity = screen!!.get()

        redeemAndWaitFor(activity, app.getString(R.string.voucher_text, BackendServer.VOUCHER))
        // The same code again: the server consumed it in the first call, so this step must run
        // after that one.
        redeemAndWaitFor(activity, app.getString(R.string.voucher_error_already_owned))
        // An unknown code must bring up the invalid-code message.
        redeemAndWaitFor(activity, app.getString(R.string.voucher_error_invalid_code), "NOSUCHCODE")
    }
}
