/*
 * Exercises the search screen under Robolectric in two ways. The first test needs no backend: it
 * sets and clears the query without submitting and checks the empty hint right after each call, so
 * the hint must react synchronously to text changes. The second test registers a device against a
 * local backend and downloads issue 1001 through the issue opener. It waits until the database
 * reports the issue fully downloaded, then submits a query and reads the results adapter. Its
 * try/finally ends the issue events and stops the backend and sign-in support even when an
 * assertion fails.
 */
package at.apa.pdfwlclient.ui.search

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.issue.open.IssueOpenMetaData
import app.issue.open.isIssueFullyDownloaded
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import backend.BackendServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import signin.SignInSupport

/**
 * J7: the search screen's hint under the search field shows only while no query is typed (the query listener's
 * text change, which R8 had inlined into AppCompat's text watcher); a submitted query finds a downloaded issue's
 * article by a word of its text file.
 */
@RunWith(RobolectricTestRunner::class)
class SearchQueryListenerTest {

    @Before
    fun setUp() {
        // Registering a web view package lets Robolectric create web views for the screen.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
    }

    @Test
    fun theEmptyHintHidesWhileAQueryIsTypedAndReturnsWhenItIsCleared() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Idling the main looper finishes the activity's posted setup before the query is touched.
        shadowOf(Looper.getMainLooper()).idle()

        // Passing false for submit only changes the text; the hint's visibility is checked
        // immediately afterwards.
        activity.binding.searchView.setQuery("budget", false)
        assertEquals(View.GONE, activity.binding.emptyHint.visibility)

        activity.binding.searchView.setQuery("", false)
        assertEquals(View.VISIBLE, activity.binding.emptyHint.visibility)
    }

    @Test
    fun aSubmittedQueryFindsTheArticleOfADownloadedIssueByAWordOfItsText() {
        val backend = BackendServer(0).start()
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        try {
            SignInSupport.prepare(app, backend, "5a1e0c0de0000021")
            // The external files directory is given 100,000 blocks, 50,000 of them free and
            // available, so the download finds room on the disk.
            ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
            val component = app.component()
            val dataManager = component.dataManagerProvider.get()
            runBlocking {
                val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", component.deviceHelperProvider.get().deviceId)).deviceId
                component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
                // The token refresh follows the stored DEVICE_ID, so the download runs for the
                // registered device.
                dataManager.refreshAuthToken()
            }
            // The opener is launched on the main dispatcher and nothing awaits it, so the test
            // polls the database for the finished download instead.
            CoroutineScope(Dispatchers.Main).launch { component.issueOpenManagerProvider.get().openIssue2("1001", IssueOpenMetaData(), null, null) }
            // runBlocking is needed inside the poll because the database check is a suspend call.
            SignInSupport.runUntil("issue 1001 downloaded") { runBlocking { dataManager.databaseHelper.isIssueFullyDownloaded("1001") } }

            val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
            // Idling lets the new activity finish its setup before the query is submitted.
            shadowOf(Looper.getMainLooper()).idle()
            // "chestnut" stands only in the body of the riverside park article (its text file, not its title or lead).
            activity.binding.searchView.setQuery("chestnut", true)
            // Passing true for submit runs the search, whose results arrive asynchronously in
            // resultsAdapter, so the test polls for a non-empty list.
            SignInSupport.runUntil("a search result") { activity.resultsAdapter?.items?.isNotEmpty() == true }
            // Exactly one result is expected, identified by its header.
            assertEquals(listOf("Riverside park gets new playground"), activity.resultsAdapter!!.items.map { it.searchHeader })
        } finally {
            SignInSupport.endIssueEvents()
            backend.stop()
            SignInSupport.reset()
        }
    }
}
