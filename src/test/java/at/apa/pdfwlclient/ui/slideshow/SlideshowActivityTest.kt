/*
 * Follows a gallery link from the article reader to the slideshow and swipes to the second
 * picture, under Robolectric against a local backend. openReaderOnGalleryArticle points the app at
 * the backend, sets storage and connection, registers the device and downloads issue 1001. It then
 * opens the reader on the first article tagged slideshow. The test pulls the link out of that
 * article's HTML file, passes it to the reader's web view client, and builds the slideshow from
 * the resulting intent. It lays the slideshow out at 1080 by 1920 and drives touch events. waitFor
 * is the shared polling loop, and tearDown restores the connection state captured when the test
 * instance was built.
 */
package at.apa.pdfwlclient.ui.slideshow

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import androidx.test.core.app.ApplicationProvider
import app.events.ConnectionChangedEvent
import app.issue.open.IssueOpenMetaData
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import backend.BackendServer
import signin.SignInSupport
import com.ortiz.touchview.TouchImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import state.AppDispatchers
import java.io.File
import java.time.Duration

/**
 * J16: the picture gallery link of an article that the app downloaded from the backend stand-in
 * opens the slideshow, which downloads the gallery add-on and shows its pictures.
 */
@RunWith(RobolectricTestRunner::class)
class SlideshowActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private val component = app.component()
    /**
     * This is read when the test instance is built, before the test changes the connection, so
     * tearDown can put the earlier value back.
     */
    private val connection = AppDispatchers.connectionState.value

    @After
    fun tearDown() {
        SignInSupport.endIssueEvents()
        backend.stop()
        AppDispatchers.connectionState.value = connection
        // The database is a process-wide singleton: the next test starts on its own (as RoomDaoProviderTest does).
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    @Test
    fun galleryLinkOpensTheSlideshowAndASwipeShowsTheNextPicture() {
        val reader = openReaderOnGalleryArticle()
        // The gallery link as the article's HTML file carries it, handed to the reader's web view client.
        val webView = runBlocking { waitFor { reader.getCurrentWebView()?.takeIf { shadowOf(it).lastLoadedUrl != null } } }
        val html = File("/" + shadowOf(webView).lastLoadedUrl.removePrefix("file:").trimStart('/').substringBefore("?")).readText()
        // The first href with the MPS.addon scheme is taken, and !! fails the test if the article
        // has none.
        val link = Regex("href=\"(MPS\\.addon://[^\"]+)\"").find(html)!!.groupValues[1]
        // Calling the client directly takes the place of a tap on the link. The intent it starts
        // is then read from the reader's started activities.
        reader.articleReaderWebViewClient.shouldOverrideUrlLoading(webView, request(link))
        val intent = shadowOf(reader).nextStartedActivity
        assertEquals(SlideshowActivity::class.java.name, intent.component?.className)

        val slideshow = Robolectric.buildActivity(SlideshowActivity::class.java, intent).setup().get()
        val pager = slideshow.binding.viewPager
        // The pager's adapter is polled until it holds three pages, after the add-on has been
        // downloaded.
        runBlocking { waitFor { pager.adapter?.takeIf { it.itemCount == 3 } } }
        val root = slideshow.binding.root
        // The root is measured and laid out at exactly 1080 by 1920, so the pager has a size to
        // show and swipe pages in.
        root.measure(exactly(1080), exactly(1920))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        // loadedViews holds references that are read with get(). The first page's view must still
        // be there and must already carry a picture.
        val firstImage = slideshow.adapter.loadedViews[0]?.get() as TouchImageView
        assertNotNull(firstImage.drawable)
        assertEquals("1/3", slideshow.binding.counterView.text.toString())

        // A swipe from right to left across the picture.
        val down = SystemClock.uptimeMillis()
        // The swipe goes down at x 900, makes ten moves 70 px apart every 10 ms, and lifts at x
        // 200 after 110 ms, for 700 px to the left in all.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900f, 900f, 0))
        for (step in 1..10) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 900f - step * 70, 900f, 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 200f, 900f, 0))
        // Two seconds of looper time let the pager finish settling on the new page before the page
        // and texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(1, pager.currentItem)
        assertEquals("2/3", slideshow.binding.counterView.text.toString())
        // The expected title is built from the picture's place and the reader's current article
        // title.
        assertEquals("Picture 2 of ${reader.getCurrentNewsItem()!!.title}", slideshow.binding.titleView.text.toString())
    }

    /** Downloads issue 1001 as the issue opener does and opens the reader on its first article (it has a gallery). */
    private fun openReaderOnGalleryArticle(): ArticleReaderActivity {
        // BASE_URL points at the local backend before anything is fetched.
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000003")
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // External storage is mounted and given 100,000 blocks, 50,000 of them free and available,
        // so the issue download finds room.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        // The slideshow opens only with a connection, as NetworkHelper reports it.
        AppDispatchers.connectionState.value = ConnectionChangedEvent(isWithInternet = true, isServerReachable = true)
        val dataManager = component.dataManagerProvider.get()
        runBlocking {
            val deviceId = component.deviceHelperProvider.get().deviceId
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", deviceId)).deviceId
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            // The token refresh follows the stored DEVICE_ID, so the download runs for the
            // registered device.
            dataManager.refreshAuthToken()
        }
        // The opener is launched on the main dispatcher and nothing awaits it; the next poll waits
        // for its result in the database.
        CoroutineScope(Dispatchers.Main).launch {
            component.issueOpenManagerProvider.get().openIssue2("1001", IssueOpenMetaData(), null, null)
        }
        val issue = runBlocking {
            // Polls until the issue is stored and flagged fully downloaded; until it is stored,
            // getIssueById gives null and the poll goes on.
            waitFor { dataManager.databaseHelper.getIssueById("1001")?.takeIf { it.isFullyDownloaded } }
        }
        // first() throws if no article in any section carries a slideshow tag.
        val article = issue.subIssues.flatMap { it.sections }.flatMap { it.newsItems }.first { it.tags.any { tag -> tag.type == "slideshow" } }
        val intent = Intent().setClassName(app, ArticleReaderActivity::class.java.name)
            .putExtra("BUNDLE_ISSUE_ID", "1001")
            .putExtra("BUNDLE_NEWSITEM_ID", article.id)
        val reader = Robolectric.buildActivity(ArticleReaderActivity::class.java, intent).setup().get()
        runBlocking {
            waitFor {
                // The list is measured and laid out on every round, so it has a size once its
                // items arrive. The wait ends when there is a current article and the reader
                // reports a connection.
                reader.binding.recyclerView.measure(exactly(1080), exactly(1920))
                reader.binding.recyclerView.layout(0, 0, 1080, 1920)
                reader.getCurrentNewsItem()?.takeIf { reader.internetConnected }
            }
        }
        return reader
    }

    /**
     * A minimal request: only the URL, marked as a main-frame GET with a gesture, no redirect and
     * no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Runs the main looper and waits (up to 20 s) until [value] gives something. */
    private suspend fun <T> waitFor(value: suspend () -> T?): T {
        // Each round first gives the main looper 50 ms of work and then tests the value, so values
        // produced by posted tasks are seen. After the deadline, check throws
        // IllegalStateException with "timed out". The 50 ms sleep gives background threads time
        // between rounds.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }
}
