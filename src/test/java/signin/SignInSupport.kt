/*
 * Shared helpers for Robolectric tests of the app. prepare readies the device and points the app's
 * base URLs at a local BackendServer, startFirebase starts Firebase once per simulated process,
 * and storeSettings fills the stores the splash screen would fill. runUntil is the one way of
 * waiting: it pumps the main looper in 10 ms steps for up to 15 seconds, and offMain,
 * sentPermissions, endWork, agreeOnTheConsentNotice and crashlyticsKeys all wait through it.
 * Process-wide singletons (the event bus, Material's snackbar manager, the Firebase app,
 * WorkManager, the Room instance, AppStateTracker) are replaced or cleared by prepare,
 * freshEventBus, endIssueEvents and reset, so each test starts as a fresh process would. A test
 * that called agreeOnTheConsentNotice must end with reset, since only reset ends the test
 * WorkManager that call set up.
 */
package signin

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import app.data2.insertApplicationFeatures
import app.model.api.AboSettings
import app.model.api.ApplicationFeatures
import app.model.api.ClientSettings
import app.events.EventBus
import app.events.IssueEvent
import app.issue.open.IssueDownloadManager
import app.util.AppStateTracker
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import backend.BackendServer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.crashlytics.internal.persistence.FileStore
import com.google.firebase.sessions.FirebaseSessions
import com.google.firebase.sessions.SessionLifecycleService
import io.didomi.sdk.Didomi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowWebView
import state.AppDispatchers
import java.time.Duration

/** What the tests share: the device (all of them), the backend's settings, waiting, process-wide state (sign-in, vouchers, purchase). */
object SignInSupport {

    /** Points the app at [backend] and gives Robolectric's device what a phone has. */
    fun prepare(app: APAWlApp, backend: BackendServer, androidId: String = "5a1e0c0de0000015") {
        // Both URLs end with a slash; the device log URL adds rest/, so the app's log posts reach
        // the backend's /rest/ paths.
        app.component().assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        app.component().assetsHelperProvider.get().properties["DEVICE_LOG_URL"] = backend.baseUrl() + "/rest/"
        // A caller can pass its own androidId to appear to the backend as another device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // startFirebase returns at once while a Firebase app runs and nothing has crashed, so
        // calling prepare in every test starts Firebase only once per simulated process.
        startFirebase(app)
        // Clears any connection state an earlier test left; reset clears it as well.
        AppDispatchers.connectionState.value = null
        // Must run before the screens subscribe: collectors that already hold the old flow would
        // never see posts to the new one.
        freshEventBus()
        // Material's SnackbarManager is process-wide: a snackbar an earlier test left showing would hold this test's in its queue.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
    }

    /** The session lifecycle service that the running Firebase app's sessions SDK is bound to. */
    private var sessionsService: ServiceController<SessionLifecycleService>? = null

    /** Whether the app crashed (an uncaught exception) since its Firebase app started: its process would have ended. */
    @Volatile
    private var crashed = false

    /**
     * Starts the Firebase app as a real build's merged manifest does (FirebaseInitProvider), once a process: once, or
     * anew after the app crashed, as the next start of the app is a new process. Its components start with it:
     * Crashlytics, and the sessions SDK, which binds to its SessionLifecycleService. Robolectric's device binds no
     * service by itself: it gets the service, and hands its binder to the sessions SDK's binding, as Android would (the
     * start waits for that binding, made once the sessions SDK has read its settings).
     */
    fun startFirebase(app: Application) {
        // Carries on only when no Firebase app exists yet or the previous one's process crashed,
        // so a crash makes the next call act as a new process start.
        if (FirebaseApp.getApps(app).isNotEmpty() && !crashed) return
        // The crashed process's Firebase app is left behind (Crashlytics, having recorded the crash, waits there for
        // settings that it cannot fetch offline, as a process that is about to end does).
        FirebaseApp.clearInstancesForTest()
        // Destroys the previous process's service so that only the one bound below remains; on the
        // first start sessionsService is null and nothing happens.
        sessionsService?.destroy()
        // Cleared before the new handler is installed, so only a crash of the new app sets it
        // again.
        crashed = false
        // Crashlytics records an uncaught exception and hands it on to the handler it found, which on a phone is the
        // runtime's, ending the app; where there is none, as in a plain JVM, it ends the JVM. The test JVM's marks the
        // app as crashed and prints the exception, as a JVM does.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            crashed = true
            System.err.print("Exception in thread \"${thread.name}\" ")
            e.printStackTrace()
        }
        // Robolectric hands the binder registered below to a bindService call whose intent matches
        // this one, which is why the action and package are set here.
        val intent = Intent(app, SessionLifecycleService::class.java).setAction(Process.myPid().toString()).setPackage(app.packageName)
        val sessions = Robolectric.buildService(SessionLifecycleService::class.java, intent).create().also { sessionsService = it }.get()
        // Registers the service's binder for the intent; the binding itself happens only when the
        // sessions SDK asks for it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, SessionLifecycleService::class.java), sessions.onBind(intent))
        // Must follow the handler above: Crashlytics takes the default handler present at its
        // start as the one it passes crashes on to.
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("local").setProjectId("local").build())
        // The sessions component may be absent. The binding is awaited only when it is present;
        // otherwise runUntil would fail after 15 seconds.
        if (FirebaseApp.getInstance().get(FirebaseSessions::class.java) != null) {
            runUntil("the sessions SDK bound no service") { shadowOf(app).boundServiceConnections.isNotEmpty() }
        }
    }

    /**
     * Stores the backend's client settings, application features and abo settings as the splash screen stores them,
     * each changed by the test's setting first.
     */
    fun storeSettings(
        app: APAWlApp,
        features: (ApplicationFeatures) -> Unit = {},
        abo: (AboSettings) -> Unit = {},
    ) = runBlocking {
        // The requests go to the BASE_URL that prepare set, so prepare must run first.
        val component = app.component()
        val dataManager = component.dataManagerProvider.get()
        val settings = dataManager.apiService.getClientSettings().settings
        val clientSettingsHelper = component.clientSettingsHelperProvider.get()
        // commit writes the preference synchronously, before the helper reloads its settings on
        // the next line.
        clientSettingsHelper.prefs.edit().putString("client_settings", Json.encodeToString(ClientSettings.serializer(), settings)).commit()
        // The helper caches its settings in a field, and reloading replaces the value it held
        // before.
        clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
        val applicationSettings = dataManager.apiService.getApplicationSettings(null)
        // The test's change runs first and parentId is then reset to 0, so the callback cannot
        // alter that id; a response without features makes !! throw.
        applicationSettings.features!!.also(features).parentId = 0
        dataManager.databaseHelper.insertApplicationFeatures(applicationSettings.features!!)
        // The same order applies to the abo settings: the change runs first, then aboSettingsId
        // becomes 0; a missing aboSettings throws.
        applicationSettings.aboSettings!!.also(abo).aboSettingsId = 0
        dataManager.databaseHelper.insertAboSettings(applicationSettings.aboSettings!!)
    }

    /**
     * Runs [block] off the main thread while the main looper runs, and returns its result: the app's event buses hand
     * each event to collectors that resume on the main thread, so a post from a main thread that waits would never end.
     */
    fun <T> offMain(block: suspend () -> T): T {
        // Dispatchers.IO keeps block off the main thread, while runUntil pumps the main looper so
        // collectors that resume there can run.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // Fails with "still running" if block has not finished after 15 seconds.
        runUntil("still running") { result.isCompleted }
        // The deferred is already complete, so await returns at once, rethrowing block's exception
        // if it failed.
        return runBlocking { result.await() }
    }

    /**
     * Ends the issue opener's event observer (IssueDownloadManager keeps it on the main thread for the process's life)
     * while this test's main looper runs: the next test's looper starts empty, and an event handed to the observer but
     * not yet run there would hold app/events/EventBus for every later post.
     */
    fun endIssueEvents() {
        // Reads the private downloadJob field by reflection; when it is null, nothing is
        // cancelled.
        val manager = ApplicationProvider.getApplicationContext<APAWlApp>().component().issueDownloadManagerProvider.get()
        (IssueDownloadManager::class.java.getDeclaredField("downloadJob").apply { isAccessible = true }.get(manager) as Job?)?.cancel()
        // Idling lets the cancellation finish on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * app/events/EventBus is process-wide: each test starts with a fresh one, as a fresh process would. A collector of an
     * earlier test's screens whose turn on the main looper that test's end dropped would hold every later post.
     */
    fun freshEventBus() {
        // Unsafe writes the static fields directly, which works even where they are final, unlike
        // Field.set.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val flow = MutableSharedFlow<IssueEvent>()
        // Both fields get the same new flow, once as the mutable flow and once as its read-only
        // view, so posts to mutableEvents reach collectors of events.
        for ((name, value) in listOf("mutableEvents" to flow, "events" to flow.asSharedFlow())) {
            val field = EventBus::class.java.getDeclaredField(name)
            // The volatile write makes the new flow visible to other threads at once.
            unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
        }
    }

    /** Runs the main looper until [condition] holds (background work answers in between). */
    fun runUntil(message: String = "timed out", condition: () -> Boolean) {
        // The deadline is 15 seconds of wall-clock time. Each round moves the looper's clock by 10
        // ms and sleeps 10 ms so that background threads can answer; a condition that turns true
        // after three rounds returns after about 30 ms of looper time.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // The check comes before each step, so a condition that already holds returns without
            // stepping; on timeout the assertion fails with message.
            assertTrue(message, System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Runs the consent reports the app scheduled (PostDsgvoPermissionWorker waits a second and for a connection; on the
     * test WorkManager the test says both are met) and returns the [count] bodies the backend received.
     */
    fun sentPermissions(app: APAWlApp, backend: BackendServer, count: Int): List<String> {
        // Needs the test WorkManager that agreeOnTheConsentNotice initialises.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Only enqueued work whose tag starts with the worker's prefix is released. Both its delay
        // and its constraints are marked as met, so it runs at once.
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
            .filter { work -> work.tags.any { it.startsWith("PostDsgvoPermissionWorker_") } }
            .forEach { driver.setInitialDelayMet(it.id); driver.setAllConstraintsMet(it.id) }
        // Waits for at least count bodies, and the list returned can hold more: a count of 1 with
        // two reports received returns both.
        runUntil("the consent was not reported") { backend.dsgvoPermissions().size >= count }
        return backend.dsgvoPermissions()
    }

    /**
     * Set by agreeOnTheConsentNotice and cleared by reset; it tells reset whether there is a test
     * WorkManager to end.
     */
    private var consentWork = false

    /**
     * Ends the test WorkManager: its work cancelled, and its database closed once the cancelled workers have ended (each
     * reads the database as it ends, on WorkManager's serial executor: closed under it, the read would throw there, an
     * uncaught exception that would reach a later test).
     */
    fun endWork(app: Application) {
        // The cast exposes the processor and the serial executor inspected below.
        val workManager = WorkManager.getInstance(app) as WorkManagerImpl
        // get blocks until the cancellation is stored.
        workManager.cancelAllWork().result.get()
        runUntil("the workers did not end") {
            // Idling each round lets the main-thread callbacks of ending workers run.
            shadowOf(Looper.getMainLooper()).idle()
            // The wait is over once the processor holds no work and the serial executor has no
            // pending task, so nothing still reads the database when it is closed.
            !workManager.processor.hasWork() && !workManager.workTaskExecutor.serialTaskExecutor.hasPendingTasks()
        }
        WorkManagerTestInitHelper.closeWorkDatabase()
        // Drops the instance, so the next initializeTestWorkManager creates a fresh one.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Agrees on the consent notice of the consent screen as a user does ([prepare] first). The consent reports that the
     * agreement schedules go to a test WorkManager, which [reset] ends.
     */
    fun agreeOnTheConsentNotice(app: APAWlApp) {
        // Initialised before the screen starts, so the consent reports it schedules go to the test
        // WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        consentWork = true
        // setup runs create, start, postCreate, resume and visible.
        val consent = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The notice must exist by now; otherwise !! throws.
        Didomi.getInstance().notice!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Agreeing finishes the activity; if it never does, the wait fails after 15 seconds.
        runUntil("the consent screen stayed") { consent.get().isFinishing }
        // Ends the activity's lifecycle so that it does not outlive the test.
        consent.pause().stop().destroy()
    }

    /** The custom keys that Crashlytics stored for its open session (it writes them in the background), [key] among them. */
    fun crashlyticsKeys(key: String): Map<String, String> {
        // The keys are read from Crashlytics' session files, which are written in the background,
        // hence the wait below.
        val files = FileStore(FirebaseApp.getInstance().applicationContext)
        var keys = emptyMap<String, String>()
        runUntil("Crashlytics stored no $key") {
            // Takes the first open session whose keys file exists and holds key. When none does,
            // the map is empty and the loop keeps waiting.
            keys = files.allOpenSessionIds.map { files.getSessionFile(it, UserMetadata.KEYDATA_FILENAME) }.filter { it.exists() }
                .map { file -> JSONObject(file.readText()).let { json -> json.keys().asSequence().associateWith { json.getString(it) } } }
                .firstOrNull { key in it }.orEmpty()
            key in keys
        }
        // Returns that session's whole key map, not only key.
        return keys
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order; any other
     * view gives an empty list, so a layout holding a label and an image gives one string.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A page's navigation to [url], as a web view hands it to its client. */
    fun navigation(url: String): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        // Reported as a main-frame redirect without a gesture, a GET with no headers.
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** Requests [url] as the browser would, without following a redirect: the Location header, else the body. */
    fun browse(url: String): String {
        val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        // With redirects off, a 302 from the backend yields its Location header instead of the
        // target page.
        connection.instanceFollowRedirects = false
        // With no Location header the body is read, as for a 200 page; a status of 400 or above
        // makes inputStream throw.
        return connection.getHeaderField("Location") ?: connection.inputStream.bufferedReader().readText()
    }

    /** Leaves the process-wide state as a fresh process has it: the consent's test WorkManager, the connection bus, the app-state tracking, the database. */
    fun reset() {
        // Ends WorkManager only when agreeOnTheConsentNotice started one.
        if (consentWork) {
            endWork(ApplicationProvider.getApplicationContext())
            consentWork = false
        }
        AppDispatchers.connectionState.value = null
        // AppStateTracker's state and its apps list are process-wide, so both go back to empty.
        AppStateTracker.appState = null
        AppStateTracker.apps.clear()
        // Closing the Room database and dropping the instance makes the next test open a new one.
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }
}
