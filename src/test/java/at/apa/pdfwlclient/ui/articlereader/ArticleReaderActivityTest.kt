package at.apa.pdfwlclient.ui.articlereader

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.data2.loadIssueDetails
import app.model.api.AuthTokenRequest
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.time.Duration

/**
 * J11: an issue that the app's own loader downloaded from the backend stand-in opens in the
 * article reader, started with the extras the issue opener gives it, and the reader's web view
 * loads the article's HTML file from the issue's download folder.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleReaderActivityTest {

    private val backend = BackendServer(0).start()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun downloadedIssueOpensWithItsArticleHtmlInTheWebView() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        val component = app.component()
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000002")
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dataManager = component.dataManagerProvider.get()
        val issue = runBlocking {
            val api = component.apiServiceProvider.get()
            val deviceId = api.registerDevice(RegisterDeviceRequest("ANDROID", "test-udid")).deviceId!!
            component.preferenceStoreProvider.get().prefs.edit()
                .putString("BACKEND_AUTH_TOKEN", api.getAuthToken(AuthTokenRequest(deviceId)).authToken).commit()
            // The issue download as the issue opener starts it: details, loadable items, the loader.
            val details = dataManager.loadIssueDetails("1001", component.aboLoginManagerProvider.get())
            component.issueLoaderProvider.get().startDownloadFromBackgroundWorker(dataManager.mapIssueDetails(details, false))
            waitFor { dataManager.databaseHelper.getNewsItemById("1001")?.takeIf { it.isFullyDownloaded } }
        }
        val article = issue.subIssues.flatMap { it.sections }.flatMap { it.newsItems }.first()

        // The extras IssueOpenHandler2.openArticleReader2 puts on the reader's intent.
        val intent = Intent().setClassName(app, ArticleReaderActivity::class.java.name)
            .putExtra("BUNDLE_ISSUE_ID", "1001")
            .putExtra("BUNDLE_NEWSITEM_ID", article.id)
            .putExtra("BUNDLE_IS_HTMLONLY", false)
            .putExtra("BUNDLE_SHOWEPAPERBUTTON", true)
            .putExtra("BUNDLE_ARTICLE_TILES_MODE", false)
        val activity = Robolectric.buildActivity(ArticleReaderActivity::class.java, intent).setup().get()
        val webView = runBlocking {
            waitFor {
                // The window is not drawn here: the pager is laid out at a phone's size.
                activity.binding.recyclerView.measure(exactly(1080), exactly(1920))
                activity.binding.recyclerView.layout(0, 0, 1080, 1920)
                activity.getCurrentWebView()?.takeIf { shadowOf(it).lastLoadedUrl != null }
            }
        }

        assertEquals(article.id, activity.getCurrentNewsItem()?.id)
        val url = shadowOf(webView).lastLoadedUrl
        val html = File(url.removePrefix("file:///").substringBefore("?")).let { if (it.isAbsolute) it else File("/" + it.path) }
        assertTrue(url, html.readText().contains(article.title!!))
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Runs the main looper and waits (up to 20 s) until [value] gives something. */
    private suspend fun <T> waitFor(value: suspend () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }
}
