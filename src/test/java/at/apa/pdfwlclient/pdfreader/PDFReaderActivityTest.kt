/*
 * Runs the PDF reader screen and the remote statistics logger against a local BackendServer
 * started on a free port for each test instance. openReader replays the path from download to
 * reader: it registers the device, refreshes the token and stores the application features. It
 * then downloads issue 1001 through the issue opener, builds the reader from the intent the opener
 * starts, publishes a connection state and waits for the licence dialog. The logger tests point
 * the device log at a path the server does not serve, plant a Timber tree to capture log lines and
 * wait for the failure line. idleUntil is the polling loop behind every wait, and stopBackend
 * clears the shared state after each test.
 */
package at.apa.pdfwlclient.pdfreader

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data2.insertApplicationFeatures
import app.model.api.RegisterDeviceRequest
import app.sylanex.PageNavClickListener
import app.sylanex.PresenterEventListener
import androidx.test.core.app.ApplicationProvider
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenMetaData
import app.issue.open.isIssueFullyDownloaded
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import backend.BackendServer
import signin.SignInSupport
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import state.AppDispatchers
import app.events.ConnectionChangedEvent
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import pages.navigation.PageThumbnailAdapter
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PDFReaderActivityTest {

    /**
     * Port 0 lets the server take any free port. baseUrl then gives the address the properties
     * below are pointed at.
     */
    private val backend = BackendServer(0).start()

    @After
    fun stopBackend() {
        SignInSupport.endIssueEvents()
        backend.stop()
        SignInSupport.reset()
    }

    /**
     * J10: the reader opens with the intent the issue opener builds on a downloaded issue. Once the network is known
     * it checks the PDF library's licence; the library's stand-in verifies no serial, so the reader loads no issue and
     * shows its licence notice. The test then runs what the reader runs once the check has passed (the check itself
     * stays refused): the issue loads into the page view, the next-page arrow turns a page, the navigation opens (its
     * sheet callback hides the arrows, selects the current page and sends its statistic to the stand-in's remote log),
     * a thumbnail of the navigation strip goes to its page and closes it; the notice's OK closes the reader.
     */
    @Test
    fun readerStartedByTheIssueOpenerStopsAtTheLicenceCheck() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        val component = app.component()
        val (reader, dialog) = openReader(app)

        assertEquals(
            app.getString(R.string.reader_pdf_license_library_not_active_user),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
        // The refused check leaves no issue loaded: currentIssue is null and pages is empty, while
        // issueId already comes from the intent.
        assertEquals("1001", reader.issueId)
        assertNull(reader.currentIssue)
        assertTrue(reader.pages.isEmpty())

        // Behind the check: initPDFReader's set-up once the licence is active, as the reader runs it.
        with(reader.pdfReaderPresenter) {
            attachView(reader)
            // The presenter's two event jobs are registered under their names, both tied to the
            // reader's issue id.
            registerJob("ProgressState", PresenterEventListener(reader.issueId, this, 0))
            registerJob("IssueEvent", PresenterEventListener(reader.issueId, this, 1))
        }
        // The arrows' click listeners are set here by hand, the next arrow with 0 and the previous
        // arrow with 1, since the refused check skipped that set-up.
        reader.binding.nextArrow.second.setOnClickListener(PageNavClickListener(reader, 0))
        reader.binding.previousArrow.second.setOnClickListener(PageNavClickListener(reader, 1))
        // loadIssue suspends, so it is launched in the reader's lifecycle scope. idleUntil then
        // pumps the main looper until currentIssue is set, for at most five seconds.
        reader.lifecycleScope.launch { reader.pdfReaderPresenter.loadIssue(reader, reader.issueId) }
        idleUntil(5_000) { reader.currentIssue != null }
        // The issue's two pages, the backend's ad page after them and the supplement's page in the page view's document.
        assertEquals(listOf("10011", "10012", "ad-1001", "10111"), reader.pages.map { it.id })
        // Four pages in the document, matching the four ids, so the ad and supplement pages are
        // rendered pages, not only entries in the page list.
        assertEquals(4, reader.document!!.GetPageCount())
        val pageView = reader.binding.pdfGlLayout
        // Draws the page view once into an off-screen bitmap of its own size, running its draw
        // path as a frame on screen would.
        val drawPage = { pageView.draw(Canvas(Bitmap.createBitmap(pageView.width, pageView.height, Bitmap.Config.ARGB_8888))) }
        drawPage()
        // After the first draw the loading view is gone.
        assertEquals(View.GONE, reader.binding.loadingView.visibility)

        reader.binding.nextArrow.second.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click moves from index 0 to 1. The page shown there, 10012, is saved as the last
        // clicked article for issue 1001 under PDF.
        assertEquals(1, reader.currentIndex)
        assertEquals("10012", component.preferenceStoreProvider.get().getLastClickedArticleId("PDF", "1001"))

        // The navigation opens: the arrows go, the strip selects the current page, the statistic reaches the stand-in.
        val sheet = BottomSheetBehavior.from(reader.binding.navigationBinding.navigationView)
        reader.binding.bottomSheetTrigger.performClick()
        // idleFor advances the looper's clock by a second, so the sheet's settling finishes before
        // its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        assertEquals(View.GONE, reader.binding.previousArrow.second.visibility)
        assertEquals(View.GONE, reader.binding.nextArrow.second.visibility)
        assertEquals(View.VISIBLE, reader.binding.navigationOverlay.visibility)
        val strip = reader.binding.navigationBinding.navigationView.getChildAt(0) as RecyclerView
        // The strip selects position 1, the index the arrow click left.
        assertEquals(1, (strip.adapter as PageThumbnailAdapter).selectedPosition)
        // The statistic leaves in the background, so the test waits until the server's remote log
        // holds it. It then checks that the issue id sits in the same entry.
        idleUntil(5_000) { backend.remoteLogs().any { "EPaperViewerOpenPageNavigation" in it } }
        assertTrue(backend.remoteLogs().any { "EPaperViewerOpenPageNavigation" in it && "issueId:1001" in it })

        // The navigation strip's thumbnail of the ad page goes to it and closes the navigation (the arrows come back);
        // shown, the page gets its ad web view.
        strip.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.RL_item_container)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The thumbnail click moves to index 2 and collapses the sheet.
        assertEquals(2, reader.currentIndex)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        assertEquals(View.VISIBLE, reader.binding.previousArrow.second.visibility)
        assertEquals(View.VISIBLE, reader.binding.nextArrow.second.visibility)
        assertEquals(View.GONE, reader.binding.navigationOverlay.visibility)
        drawPage()
        shadowOf(Looper.getMainLooper()).idle()
        // The ad page's web view is attached to the page view only after the page is drawn and the
        // looper has run. webViewsByPosition is keyed by page index.
        assertEquals(pageView, reader.webViewsByPosition[2]!!.parent)

        // The licence dialog has stayed up throughout; its positive button finishes the reader.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }

    /**
     * The remote device log on, its URL one where the stand-in has no log service (it answers 404): a statistic sent
     * through the remote logger fails in the background, where the failure is logged and nothing is thrown (an uncaught
     * exception there ends the app on a phone; here the default handler keeps it).
     */
    @Test
    fun aRemoteLogPostThatFailsIsLoggedAndThrowsNothing() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        // A fixed ANDROID_ID is set before the component is read, so values derived from the
        // device id are the same on every run.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000003")
        val component = app.component()
        // /nolog/ has no log service on the server, so the post gets a 404.
        component.assetsHelperProvider.get().properties["DEVICE_LOG_URL"] = backend.baseUrl() + "/nolog/"
        component.preferenceStoreProvider.get().prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", true).commit()
        // Copy-on-write lists, because entries arrive from background threads while the test
        // thread polls them.
        val uncaught = CopyOnWriteArrayList<Throwable>()
        val logged = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The default handler is swapped to record uncaught exceptions instead of letting them end
        // the process. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        Timber.plant(tree)
        try {
            val logger = component.remoteStatsLoggerProvider.get()
            logger.initFramework(false)
            logger.ePaperViewerOpenPageNavigation(StatsEventData(StatsEvent.EPaperViewerOpenPageNavigation))
            // The wait stops as soon as either an uncaught exception or the failure line appears,
            // so a thrown exception reaches the first assertion without waiting out the full five
            // seconds.
            idleUntil(5_000) { uncaught.isNotEmpty() || logged.any { "sendRemoteLog failed" in it } }
            assertEquals(listOf<Throwable>(), uncaught.toList())
            // The logged line carries both the failure text and the 404 status.
            assertTrue(logged.any { "sendRemoteLog failed" in it && "404" in it })
        } finally {
            // Both the tree and the handler are removed even when an assertion fails, so later
            // tests log and crash as usual.
            Timber.uproot(tree)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * The remote device log switched on only after the remote logger started, as the splash screen does on a first start
     * once the backend names the log: the next statistic still goes out (to the stand-in, which answers 404) and
     * nothing is thrown.
     */
    @Test
    fun aRemoteLogSwitchedOnAfterTheLoggerStartedStillPosts() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000003")
        val component = app.component()
        component.assetsHelperProvider.get().properties["DEVICE_LOG_URL"] = backend.baseUrl() + "/nolog/"
        val prefs = component.preferenceStoreProvider.get().prefs
        // The preference is false when initFramework runs and turns true only afterwards. A post
        // still going out therefore shows the change is honoured after the logger started.
        prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", false).commit()
        val logged = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        Timber.plant(tree)
        try {
            val logger = component.remoteStatsLoggerProvider.get()
            logger.initFramework(false)
            prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", true).commit()
            // The ActivateRemoteLogging statistic is the one sent once the flag is on.
            logger.activateRemoteLogging(StatsEventData(StatsEvent.ActivateRemoteLogging))
            idleUntil(5_000) { logged.any { "sendRemoteLog failed" in it } }
            assertTrue(logged.any { "sendRemoteLog failed" in it && "404" in it })
        } finally {
            // Only the tree is removed; this test never replaced the uncaught-exception handler.
            Timber.uproot(tree)
        }
    }

    /**
     * With the consent notice agreed, which switches Crashlytics logging on, the reader opens as without it and stops at
     * the licence check; its Crashlytics keys tell the issue, whose pages are not loaded yet.
     */
    @Test
    fun withConsentGivenTheReaderOpensAndSetsItsCrashlyticsKeys() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        // prepare gets the sign-in state ready against the local server with the fixed device id.
        // The consent is then agreed, which the next line checks has switched Crashlytics logging
        // on.
        SignInSupport.prepare(app, backend, "5a1e0c0de0000003")
        SignInSupport.agreeOnTheConsentNotice(app)
        assertTrue(app.component().preferenceStoreProvider.get().isCrashlyticsLoggingEnabled())

        val (reader, dialog) = openReader(app)

        assertTrue(dialog.isShowing)
        assertEquals("1001", reader.issueId)
        // The keys are read from what SignInSupport recorded for the reader.
        val keys = SignInSupport.crashlyticsKeys("PDF_issueId")
        assertEquals("1001", keys["PDF_issueId"])
        // -1 as the page count: the reader set its keys before any page was loaded.
        assertEquals("-1", keys["PDF_numberOfPages"])
    }

    /**
     * Downloads issue 1001 as the issue opener does and opens the reader with the intent the opener builds; once the
     * network is known the reader checks the PDF library's licence, and this returns the reader with its licence notice.
     */
    private suspend fun openReader(app: APAWlApp): Pair<PDFReaderActivity, AlertDialog> {
        // The device id is fixed before anything reads it, since registration below sends the
        // deviceHelper's id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000003")
        SignInSupport.freshEventBus()
        // The external files directory reports 100000 blocks, 50000 of them free and available, so
        // free-space queries on it return these figures.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val component = app.component()
        // Both base URLs are set before the data manager is fetched, so its API calls and the
        // remote log go to the local server.
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        component.assetsHelperProvider.get().properties["DEVICE_LOG_URL"] = backend.baseUrl() + "/rest/"
        val dataManager = component.dataManagerProvider.get()
        // The server's id for the registered device is stored as DEVICE_ID before the token
        // refresh.
        val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", component.deviceHelperProvider.get().deviceId)).deviceId
        component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
        dataManager.refreshAuthToken()
        // The application features the splash screen stores: they switch the PDF ad pages on.
        dataManager.databaseHelper.insertApplicationFeatures(dataManager.apiService.getApplicationSettings(null).features!!)
        // The remote device log the splash screen switches on, and the statistic frameworks it starts.
        component.preferenceStoreProvider.get().prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", true).commit()
        component.statisticsManagerProvider.get().initStatisticFrameworks()
        // No network reported yet (the connection bus is process-wide; an earlier test may have set it).
        AppDispatchers.connectionState.value = null
        val opener = component.issueOpenManagerProvider.get()
        // openIssue2 runs off the main thread, and the download completes in the background. The
        // test polls the database for up to twenty seconds until the issue is fully downloaded.
        SignInSupport.offMain { opener.openIssue2("1001", IssueOpenMetaData(), null, null) }
        idleUntil(20_000) { dataManager.databaseHelper.isIssueFullyDownloaded("1001") }
        // A plain AppCompatActivity hosts the IssueOpenController, so openPdfReader has a screen
        // to start the reader from. The started intent is taken from that host's shadow.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        opener.view = IssueOpenController(host, opener)
        opener.openPdfReader("1001", IssueOpenMetaData())
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PDFReaderActivity::class.java.name, intent.component!!.className)

        // The lifecycle is split: create and start first, then the connection state is set, then
        // postCreate, resume and visible. This way the state is already present when the reader
        // comes to the foreground.
        val controller = Robolectric.buildActivity(PDFReaderActivity::class.java, intent).create().start()
        val reader = controller.get()
        // The connection state NetworkHelper publishes once the device reports its network (Robolectric's connectivity
        // never calls back, and the app registers its callback only on its first foreground in the process).
        AppDispatchers.connectionState.value = ConnectionChangedEvent(isWithInternet = true, isServerReachable = true)
        controller.postCreate(null).resume().visible()
        // The screen hears of it on the main thread.
        idleUntil(5_000) { ShadowDialog.getLatestDialog() != null }

        // The latest dialog is the licence notice the reader shows after its check.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return reader to dialog
    }

    /**
     * Polls done, running the main looper's queued work and pausing 50 ms between checks. It
     * returns as soon as done holds or millis have passed, so 5_000 allows about a hundred rounds.
     * It never fails by itself; callers assert afterwards.
     */
    private inline fun idleUntil(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
