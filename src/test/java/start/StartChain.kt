/*
 * Runs the app's start chain as one Robolectric test and records how far it got. startBackend
 * starts BackendServer on the port named by the RSS widget's feed URL, points the app at it,
 * readies the device and sends Timber's log to a file; stopBackend undoes all of this. start
 * launches the manifest's only launcher activity. For each screen, follow pumps the main looper
 * until the screen starts another activity, agreeing on the Didomi notice and saving pictures
 * along the way, and the intent it returns becomes the next launch. Across rounds, reached, live,
 * connected and dashboardNews carry the state that the final assertions check.
 */
package start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWebView
import signin.SignInSupport
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.net.URL
import java.time.Duration

/**
 * The start command (`mvn -B -ntp test -Pstart`): starts the backend stand-in, points BASE_URL (and DEVICE_LOG_URL) at it,
 * launches the launcher activity that the manifest names and follows the start chain
 * (splash -> consent -> main screen) on the main looper, agreeing on the consent notice. It saves a
 * PNG of every screen it reaches under target/screens/ and prints the screens reached; it fails when
 * the chain does not reach MainActivity, the dashboard shows no RSS news or no remote log post reaches the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartChain {

    private lateinit var backend: BackendServer
    private val screens = File("target/screens")
    /**
     * Screen class names in launch order; its size caps the chain at six screens and numbers the
     * pictures.
     */
    private val reached = mutableListOf<String>()
    /**
     * Callbacks that have already had onAvailable, so each one is told once across all screens.
     */
    private val connected = mutableSetOf<NetworkCallback>()
    /**
     * Controllers of launched screens that are not yet destroyed; finishing ones are torn down
     * when the next screen launches.
     */
    private val live = mutableListOf<ActivityController<out Activity>>()
    private val log = File("target/start-log.txt")
    /**
     * The RSS item count last seen on the dashboard; start requires it to be above zero.
     */
    private var dashboardNews = 0
    private lateinit var logWriter: PrintWriter

    @Before
    fun startBackend() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        // The stand-in listens on the port that the dashboard widgets' feed settings (dashboard_*_widget_url) name.
        backend = BackendServer(URL(app.getString(R.string.dashboard_rss_widget_url)).port).start()
        app.component().assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        app.component().assetsHelperProvider.get().properties["DEVICE_LOG_URL"] = backend.baseUrl() + "/rest/"
        prepareDevice(app)
        // Cleared on each run, so only this run's pictures remain.
        screens.deleteRecursively()
        screens.mkdirs()
        // The app's log (Timber) goes to target/start-log.txt.
        logWriter = PrintWriter(log.bufferedWriter(), true)
        // Each line holds the priority number, the tag or "-", the message, and " | " with the
        // throwable when there is one.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logWriter.println("$priority ${tag ?: "-"} $message" + (t?.let { " | $it" } ?: ""))
            }
        })
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Removes the tree planted in startBackend, so a later test's log is not written to a
        // closed writer.
        Timber.uprootAll()
        logWriter.close()
    }

    /**
     * What a phone has and Robolectric's device lacks: an ANDROID_ID, a WebView provider, mounted external storage,
     * notifications allowed when the app asks, Firebase started (a real build's merged manifest starts
     * it through FirebaseInitProvider). Without Google Play services here, the device reports the
     * manufacturer ("unknown") for which the splash screen skips their check.
     */
    private fun prepareDevice(app: Application) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000001")
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowBuild.setManufacturer("unknown")
        // Does nothing when Firebase already runs from an earlier test and nothing has crashed.
        SignInSupport.startFirebase(app)
    }

    /** Robolectric's connectivity never calls back: the network the device has is reported to each new callback. */
    private fun connectNetwork(activity: Activity) {
        // Returns without any callback when there is no ConnectivityManager or no active network.
        val cm = activity.getSystemService(ConnectivityManager::class.java) ?: return
        val network = cm.activeNetwork ?: return
        for (callback in shadowOf(cm).networkCallbacks) {
            // add returns false for a callback already told, so the repeated calls from follow
            // report each callback only once.
            if (connected.add(callback)) callback.onAvailable(network)
        }
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // single fails unless exactly one activity answers the launcher intent.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).single().activityInfo
        var next: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, launcher.name)
        try {
            // Stops when a screen starts nothing, or after six screens, which bounds a chain that
            // loops.
            while (next != null && reached.size < 6) {
                // !! throws for an intent without an explicit component.
                val name = next.component!!.className
                val cls = try {
                    Class.forName(name).asSubclass(Activity::class.java)
                } catch (e: ClassNotFoundException) {
                    // A missing class ends the chain without failing here; the assertions below
                    // still decide the result.
                    println("StartChain -> $name is not in the build (left-out.txt)")
                    break
                }
                println("StartChain -> launching $name")
                // The network is reported once the screen has registered its callbacks (in create/start). The splash
                // screen's window is not made visible: its keep-on-screen condition cancels every draw while the
                // screen works, and under the paused looper each cancelled draw re-posts a traversal with its sync
                // barrier at once, which would starve the screen's own messages. The pictures lay the views out. The
                // other screens' windows are (the dashboard's widgets load once they are attached to it).
                val controller = Robolectric.buildActivity(cls, next).create().start()
                connectNetwork(controller.get())
                // Only the launcher activity stays invisible, and postCreate and resume run after
                // the network has been reported.
                val activity = controller.postCreate(null).resume().apply { if (name != launcher.name) visible() }.get()
                // As the system does once the next screen is shown: a screen that finished is destroyed, and its
                // lifecycle-bound work (the splash screen's feedback offer) ends with it.
                live.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
                // Removes controllers whose activity is destroyed, whether torn down just above or
                // by the activity itself.
                live.removeAll { it.get().isDestroyed }
                live += controller
                reached += cls.simpleName
                // A null result ends the loop.
                next = follow(activity)
            }
        } finally {
            // Runs even when a step throws, so the screens reached and the file locations are
            // always printed.
            println("StartChain -> screens reached: ${reached.joinToString(" -> ")} (PNGs in ${screens.absolutePath}, the app's log in ${log.absolutePath})")
            logWriter.flush()
            // When the main screen was not reached, the log's last 15 lines show where the chain
            // stopped.
            if ("MainActivity" !in reached) log.readLines().takeLast(15).forEach { println("StartChain -> log: $it") }
        }
        // Checked in this order, so the first unmet condition is the one reported.
        assertTrue("the chain reaches the main screen", "MainActivity" in reached)
        assertTrue("the dashboard shows the RSS widget's news", dashboardNews > 0)
        assertTrue("the remote log posts reach the stand-in", backend.remoteLogs().isNotEmpty())
    }

    /**
     * Drives the main looper (and the clock, by small steps) while the screen works against the backend,
     * saves its picture, agrees on the consent notice when it shows, and returns the next activity it
     * starts (null when it starts none within the time allowed).
     */
    private fun follow(activity: Activity): Intent? {
        val shadowApp = shadowOf(activity.application)
        var shot = false
        var agreed = false
        var next: Intent? = null
        // Each screen gets 20 seconds of wall-clock time.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            connectNetwork(activity)
            // One task at a time, so that control comes back here: while the splash screen's keep-on-screen
            // condition holds, its pre-draw listener cancels each frame and a new one is scheduled at once, so
            // idling until nothing is due would never return.
            val looper = shadowOf(Looper.getMainLooper())
            // Each round runs up to 100 steps, where a due task runs or else the clock moves 1 ms,
            // so a round advances the clock by at most 100 ms.
            repeat(100) { if (looper.isIdle) looper.idleFor(Duration.ofMillis(1)) else looper.runOneTask() }
            // nextStartedActivity removes the intent it returns, so a later empty poll keeps the
            // one already found.
            next = shadowApp.nextStartedActivity ?: next
            // The dashboard's picture waits for its RSS widget's news (loaded from the stand-in once the network is up).
            val news = rssNews(activity)
            // rssNews is null on a screen without the widget, so such a screen returns as soon as
            // it has started another. The dashboard returns only once its list has items: 0 keeps
            // waiting, 5 returns.
            if (next != null && news != 0) {
                // A null count keeps the value found earlier.
                dashboardNews = news ?: dashboardNews
                // A screen already saved at the notice or while finishing is not saved again.
                if (!shot) screenshot(activity)
                return next
            }
            val notice = Didomi.getInstance().notice
            // agreed limits the click to once per screen, and the picture is taken before the
            // click so it shows the notice.
            if (notice != null && notice.isShowing && !agreed) {
                screenshot(activity)
                shot = true
                agreed = true
                println("StartChain -> ${activity.javaClass.simpleName}: agree on the consent notice")
                notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            // A finishing screen is saved before it goes.
            if (activity.isFinishing && !shot) {
                screenshot(activity)
                shot = true
            }
            Thread.sleep(20)
        }
        // On timeout the screen is saved again under the same name, replacing any earlier picture
        // of it.
        screenshot(activity)
        // Adds the text of a dialog that is still showing, if there is one.
        if (next == null) println("StartChain -> ${activity.javaClass.simpleName} started no other screen${dialogText()}")
        return next
    }

    /** How many items the dashboard's RSS widget shows (null: the screen has none). */
    private fun rssNews(activity: Activity): Int? =
        (activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7bf)?.getChildAt(0) as? WidgetViewRssFeed)?.viewPagerAdapter?.rssItems?.size

    private fun dialogText(): String {
        // Empty unless the latest dialog is still showing.
        val dialog = ShadowDialog.getLatestDialog() ?: return ""
        if (!dialog.isShowing) return ""
        // Tries the AndroidX and then the platform AlertDialog; a dialog of another type is
        // reported without a quoted message.
        val message = (dialog as? AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text
            ?: (dialog as? android.app.AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text
        return ": it shows a dialog" + (message?.let { " \"$it\"" } ?: "")
    }

    /** Draws the activity's window and any dialog showing over it into target/screens/NN-Name.png. */
    private fun screenshot(activity: Activity) {
        val decor = activity.window.decorView
        // A window that has no size yet falls back to 720 by 1280.
        val width = decor.width.takeIf { it > 0 } ?: 720
        val height = decor.height.takeIf { it > 0 } ?: 1280
        // Only a window of zero width is measured and laid out here; a visible one already has its
        // size.
        if (decor.width == 0) {
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, width, height)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White goes down first, because the new bitmap starts transparent.
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        // Only showing dialogs that have no owner or are owned by this activity are drawn, each
        // over a dimming layer.
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity.let { o -> o == null || o == activity } }
            .forEach { drawDialog(canvas, it, width, height) }
        // reached.size already counts this screen, so the first screen's file starts with 01- and
        // the sixth's with 06-.
        val file = File(screens, "%02d-%s.png".format(reached.size, activity.javaClass.simpleName))
        // PNG is lossless, so the quality argument has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartChain -> saved ${file.path}")
    }

    private fun drawDialog(canvas: Canvas, dialog: Dialog, width: Int, height: Int) {
        val view = dialog.window?.decorView ?: return
        // A dialog that has not been laid out is skipped.
        if (view.width == 0 || view.height == 0) return
        // Dims everything drawn so far before the dialog goes on top.
        canvas.drawColor(0x99000000.toInt())
        canvas.save()
        // Centres the dialog: a dialog 600 wide on a canvas 720 wide starts at x 60.
        canvas.translate((width - view.width) / 2f, (height - view.height) / 2f)
        view.draw(canvas)
        // Restoring undoes the translation, so the next dialog starts from the origin again.
        canvas.restore()
    }
}
