/*
 * Runs the app's own component against the BackendServer started for each test instance. The first
 * two tests point BASE_URL at it, then register a device and fetch a token. Work on other threads
 * is awaited by loops that idle the main looper and sleep 50 ms until a 20-second deadline. Each
 * teardown ends SignInSupport's issue events, resets WorkManager, stops the server, and closes and
 * drops the database singleton.
 */
package app.issue.open

import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.api.ClientSettings
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import backend.BackendServer
import signin.SignInSupport
import java.io.File
import kotlinx.coroutines.runBlocking
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * Open & download an issue: the opener (IssueOpenHandler2, as the app component builds it) asks the backend for the
 * issue's details, hands the download to IssueLoader and the issue ends fully downloaded in the database; the
 * automatic deletion then deletes it as the personal tab's delete does (IssueLoader.loadIssuesAsync).
 */
@RunWith(RobolectricTestRunner::class)
class IssueOpenJobTest {

    private val backend = BackendServer(0).start()

    @After
    fun stopBackend() {
        SignInSupport.endIssueEvents()
        // Closing the test work database and clearing the delegate keep this test's WorkManager
        // out of the next test.
        WorkManagerTestInitHelper.closeWorkDatabase()
        WorkManagerImpl.setDelegate(null)
        backend.stop()
        // The database is a process-wide singleton: the next test starts on its own (as RoomDaoProviderTest does).
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    @Test
    fun openingAShelfIssueDownloadsIt() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000002")
        // Room on the device's storage for the download (Robolectric's file system reports none).
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val component = app.component()
        // Set before the data manager is first taken from the component.
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        val dataManager = component.dataManagerProvider.get()
        // The device registration the splash screen makes, then the token.
        val deviceId = component.deviceHelperProvider.get().deviceId
        val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", deviceId)).deviceId
        component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
        // The token is refreshed only after DEVICE_ID has been stored.
        dataManager.refreshAuthToken()

        val opener = component.issueOpenManagerProvider.get()
        // The issue starts not fully downloaded, so the state checked after the loop comes from
        // this open.
        assertFalse(dataManager.databaseHelper.isIssueFullyDownloaded("1001"))
        // No controller is passed, and the download may end after openIssue2 returns, which is why
        // the loop below waits.
        SignInSupport.offMain { opener.openIssue2("1001", IssueOpenMetaData(), null, null) }

        val deadline = System.currentTimeMillis() + 20_000
        while (!dataManager.databaseHelper.isIssueFullyDownloaded("1001") && System.currentTimeMillis() < deadline) {
            // Idling the main looper each round lets work posted to it run while the test thread
            // waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("not downloaded", dataManager.databaseHelper.isIssueFullyDownloaded("1001"))

        // The automatic deletion, set to keep no issue, deletes the oldest one: its files, its row and its pages.
        val files = File(app.getExternalFilesDir(null), "Download/issues/1001")
        // The files are checked as present first, so their removal below shows the deletion ran.
        assertTrue(files.exists())
        component.preferenceStoreProvider.get().prefs.edit().putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 0).commit()
        // A one-time request, run through the test WorkManager set up above.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(StartAutomaticDeletionWorker::class.java))
        // A lambda, so each round queries the downloaded list afresh.
        val listed: suspend () -> Boolean = { dataManager.databaseHelper.getDownloadedIssues().any { it.issueId == "1001" } }
        val deleteDeadline = System.currentTimeMillis() + 20_000
        // Both the files and the list entry must go, and either may finish first.
        while ((files.exists() || listed()) && System.currentTimeMillis() < deleteDeadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertFalse("files left", files.exists())
        assertFalse("still listed", listed())
        // The row itself is gone, not only its entry in the downloaded list.
        assertNull(dataManager.databaseHelper.getIssueById("1001"))
        // A raw count of the issue's Page rows, with use closing the cursor.
        val pages = dataManager.databaseHelper.runInBackground {
            dataManager.databaseHelper.database.query("SELECT COUNT(*) FROM Page WHERE owningIssueId = ?", arrayOf("1001")).use { it.moveToFirst(); it.getLong(0) }
        }
        assertEquals(0L, pages)
    }

    @Test
    fun withAlwaysAskTheReaderChoiceShowsTheReadersAndOpensThePickedOne() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000003")
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val component = app.component()
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        // Setup runs blocking on the test thread; the opening itself runs later on the main
        // dispatcher.
        runBlocking {
            val dataManager = component.dataManagerProvider.get()
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", component.deviceHelperProvider.get().deviceId)).deviceId
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            dataManager.refreshAuthToken()
            // The client settings as the start stores them: the backend offers article tiles.
            val clientSettingsHelper = component.clientSettingsHelperProvider.get()
            // The backend's settings are stored as JSON under client_settings and then loaded back
            // into the helper.
            clientSettingsHelper.prefs.edit().putString("client_settings", Json.encodeToString(ClientSettings.serializer(), dataManager.apiService.getClientSettings().settings)).commit()
            clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
        }
        // AlwaysAsk makes the opener show the reader choice checked below.
        component.preferenceStoreProvider.get().prefs.edit().putString("PREFERRED_READER_TYPE", "AlwaysAsk").commit()

        val opener = component.issueOpenManagerProvider.get()
        // A bare AppCompatActivity hosts the dialog and records the activity it starts.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Under Robolectric, this coroutine runs only as the loop below idles the main looper.
        CoroutineScope(Dispatchers.Main).launch { opener.openIssue2("1001", IssueOpenMetaData(), IssueOpenController(host, opener), null) }
        val deadline = System.currentTimeMillis() + 20_000
        // Each round advances the looper by 50 ms and sleeps 50 ms, for up to 20 s of real time.
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        val dialog = ShadowDialog.getLatestDialog()!!
        // A further idle lets the dialog's layout pass run, which the height check below needs.
        shadowOf(Looper.getMainLooper()).idle()

        // Each reader's row shows its word and has room to be tapped; the button has its word.
        val readers = listOf(R.id.layout_article_reader, R.id.layout_epaper_reader).map { dialog.findViewById<ViewGroup>(it)!! }
        // Each row's first child is its label.
        assertEquals(listOf("Articles", "E-paper"), readers.map { (it.getChildAt(0) as TextView).text.toString() })
        assertTrue(readers.all { it.height > 0 })
        // The button_start_reading button shows the cancel string.
        assertEquals(app.getString(R.string.cancel), dialog.findViewById<Button>(R.id.button_start_reading)!!.text.toString())

        // Tapping the article reader row dismisses the dialog and starts ArticleTilesActivity from
        // the host.
        readers[0].performClick()
        assertFalse(dialog.isShowing)
        assertEquals(ArticleTilesActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun aFullyDownloadedPreviousVersionIsOfferedAndAnUnfinishedOneIsNot() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        val dataManager = app.component().dataManagerProvider.get()
        dataManager.databaseHelper.database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('v1', 1, 1, 0)")
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('v2', 0, 1, 0)")
        }
        // This test only asks the opener; it registers no device and downloads nothing.
        val opener = app.component().issueOpenManagerProvider.get()

        // v0 was never stored, v2 is readable but unfinished (the opener deletes it): v1 is the version whose bookmarks
        // move to the opened issue, and the whole list goes to the delete when the user takes the new version.
        assertEquals(Pair(listOf("v0", "v1", "v2"), "v1"), SignInSupport.offMain { CheckDownloadedPreviousIssueCoroutine(listOf("v0", "v1", "v2"), opener).run() })
        // With only v0 and v2 there is no fully downloaded version, so nothing is offered.
        assertNull(SignInSupport.offMain { CheckDownloadedPreviousIssueCoroutine(listOf("v0", "v2"), opener).run() })
    }
}
