/*
 * Starts SplashActivity with no connection state ever published, lets the feedback delay pass on
 * the main looper's clock, clicks the offer's positive button and then waits for the mail intent.
 * The device id, web view package, connection state and mail app are all set before the activity
 * is built, so its start sees them. The log line is written only after the start, so the log file
 * can be checked for it at the end.
 */
package at.apa.pdfwlclient.ui.splash

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import state.AppDispatchers
import timber.log.Timber
import java.io.File
import java.time.Duration

/**
 * J1: a start that has not got on after 20 seconds (here: no connection ever reported) offers to send feedback; the
 * offer's button opens the feedback mail (app/splash FeedbackDialogDelayCoroutine, SplashDialogClickListener), with the
 * app's log file (app/logging FileLogTree) attached.
 */
@RunWith(RobolectricTestRunner::class)
class SplashFeedbackTest {

    @Test
    fun aStartThatHangsOffersTheFeedbackMail() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000005")
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        AppDispatchers.connectionState.value = null
        // A mail app to send it with.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Compose" } })
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Timber.tag("SplashFeedbackTest").i("the start hangs")

        // 21 seconds of looper time passes the 20-second delay; idleFor runs every main-thread
        // task due within that span, so no real waiting is needed for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))

        val offer = activity.errorDialog
        assertNotNull(offer)
        offer!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The mail is put together off the main thread.
        var mail: Intent? = null
        // Real time bounds this wait: each round runs 50 ms of looper time, sleeps 20 ms and takes
        // started intents until a SENDTO one turns up; after 10 seconds the assertions below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (mail == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            mail = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SENDTO }
        }
        assertEquals("mailto", mail?.data?.scheme)
        assertNotNull(mail!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertTrue(File(app.getExternalFilesDir(null), "log/log.txt").readText().contains("the start hangs"))
    }
}
