package dashboard

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import app.events.ConnectionChangedEvent
import app.util.AppState
import app.util.AppStateTracker
import java.net.URL
import java.time.Duration
import signin.SignInSupport
import state.AppDispatchers

/**
 * J4: the dashboard tab (MainActivity's start tab) shows its RSS widget with the items of the feed it names, loaded
 * from the backend stand-in once the device reports its network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DashboardRssWidgetTest {

    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp
    private var appStateBefore: AppState? = null
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000002")
        // As a fresh process has them (the app's trackers are process-wide and an earlier test's screens leave
        // them set): no network reported yet, the app not yet in the foreground (its first screen then starts
        // observing the network).
        appStateBefore = AppStateTracker.appState
        AppStateTracker.appState = null
    }

    @After
    fun stopBackend() {
        // The screen stopped and destroyed ends its app-wide subscriptions (the deep link and push buses).
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        // The process-wide app state as this test found it, for the tests after it.
        AppStateTracker.appState = appStateBefore
    }

    @Test
    fun theDashboardShowsTheRssWidgetWithTheFeedsItems() {
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        val wrapper = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7bf)!!
        val rss = wrapper.getChildAt(0) as WidgetViewRssFeed
        // The widget's feed setting (its layout's url) names the backend's news feed on its usual port: this run's
        // backend listens on another one.
        val feedUrl = backend.baseUrl() + "/feeds/newsticker/all.xml"
        rss.widget.url = feedUrl
        // Offline with no news yet, its no-connection row shows under its title, not over it.
        AppDispatchers.connectionState.value = ConnectionChangedEvent(false, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val offlineRow = rss.findViewById<View>(R.id.baseWidgetLayout)!!
        assertTrue(offlineRow.isShown && offlineRow.top >= rss.findViewById<View>(R.id.rssWidgetTextView)!!.bottom)

        // Robolectric's connectivity never calls back: the device's network is reported to the app's callbacks.
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        val deadline = System.currentTimeMillis() + 15_000
        while (rss.viewPagerAdapter.rssItems.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        val feedTitles = Regex("<item>.*?<title>(.*?)</title>").findAll(URL(feedUrl).readText()).map { it.groupValues[1] }.toList()
        assertTrue(feedTitles.isNotEmpty())
        assertEquals(feedTitles, rss.viewPagerAdapter.rssItems.map { it.title })
        // Back online, the no-connection row is gone from over the news.
        assertFalse(offlineRow.isShown)
        // The pager shows the first article.
        val pager = (rss.findViewById<AutoScrollViewPager2>(R.id.viewPagerRss)!!).pager
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 720, 480)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(feedTitles[0], page.findViewById<TextView>(R.id.rss_page_title)!!.text.toString())
        // With the item's picture, loaded from the backend.
        val picture = Regex("<item>.*?<media:thumbnail url=\"(.*?)\"").find(URL(feedUrl).readText())!!.groupValues[1]
        assertEquals(picture, rss.viewPagerAdapter.rssItems[0].image)
        val image = page.findViewById<ImageView>(R.id.rss_page_image)!!
        assertEquals(View.VISIBLE, image.visibility)
        val imageDeadline = System.currentTimeMillis() + 15_000
        while (image.drawable == null && System.currentTimeMillis() < imageDeadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(image.drawable != null)

        // Nobody is logged in: a tap on the (free) article opens it in the in-app browser.
        val link = Regex("<item>.*?<link>(.*?)</link>").find(URL(feedUrl).readText())!!.groupValues[1]
        val opened = startedByTap(page) { shadowOf(app).nextStartedActivity }
        assertEquals(InAppWebViewActivity::class.java.name, opened!!.component?.className)
        assertTrue(opened.getStringExtra("WEBVIEWURL")!!.startsWith(link))

        // A paid widget (its paidContentType setting, as a layout's app:paidContentType gives it): nobody is logged
        // in, so the tap opens the login (the web login: no application features enable the native one).
        rss.widget.paidContentType = "premium"
        val login = startedByTap(page) { shadowOf(activity).nextStartedActivityForResult?.intent }
        assertEquals(AuthActivity::class.java.name, login?.component?.className)
    }

    /** Drops the intents started before, taps [page] and waits up to 15 s for the next one that [next] gives. */
    private fun startedByTap(page: View, next: () -> android.content.Intent?): android.content.Intent? {
        while (next() != null) Unit
        page.performClick()
        var started: android.content.Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            started = next()
        }
        return started
    }
}
