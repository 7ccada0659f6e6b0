/*
 * Builds the signed-in main screen against a local BackendServer, points the podcast widget at
 * this run's podcast list, reports the network and polls until the adapter's first item carries
 * the expected episode title. It then checks the widget's slot position, the single item's title
 * and feed URL, and the text on the first pager page after forcing a layout. The app state tracker
 * is cleared before the test and restored after, and the main screen is destroyed in teardown.
 */
package dashboard

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.AppState
import app.util.AppStateTracker
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import signin.SignInSupport

/**
 * J14: the dashboard's podcast widget shows the podcasts of the list it names, each with the title of its newest
 * episode, loaded from the backend stand-in once the device reports its network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DashboardPodcastWidgetTest {

    private val backend = BackendServer(0)
    /** The main screen, stopped and destroyed after the test: a live one keeps its navigation subscription. */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null
    private lateinit var app: APAWlApp
    private var appStateBefore: AppState? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000014")
        // As a fresh process has them (as DashboardRssWidgetTest): no network reported yet, the app not yet in the
        // foreground.
        appStateBefore = AppStateTracker.appState
        AppStateTracker.appState = null
    }

    @After
    fun stopBackend() {
        // Safe calls skip the screen's teardown when the test failed before building it.
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        AppStateTracker.appState = appStateBefore
    }

    @Test
    fun theDashboardShowsThePodcastWidgetWithTheNewestEpisodes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val wrapper = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_podcast)!!
        val podcast = wrapper.getChildAt(0) as WidgetViewPodcast
        // The widget's list setting (its layout's url) names the backend's podcast list on its usual port: this run's
        // backend listens on another one.
        podcast.widget.url = backend.baseUrl() + "/feeds/podcasts.xml"

        // Robolectric's connectivity never calls back: the device's network is reported to the app's callbacks.
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        // Up to 15 seconds of real time: each round advances the main looper 50 ms and sleeps 20
        // ms so the load on other threads can finish; on timeout the assertions below fail on
        // whatever was loaded.
        val deadline = System.currentTimeMillis() + 15_000
        while (podcast.podcastWidgetAdapter.items.firstOrNull()?.title != "Morning briefing" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        // Its slot stands above the latest issues list's, not under it.
        assertTrue(wrapper.bottom <= activity.findViewById<View>(R.id.dashboard_widget_wrapper_7c1)!!.top)
        // The list's podcast, titled with its newest episode, opens its feed.
        val item = podcast.podcastWidgetAdapter.items.single()
        assertEquals("Morning briefing", item.title)
        assertEquals(backend.baseUrl() + "/feeds/podcast.xml", item.url)
        // The pager shows it.
        val pager = podcast.findViewById<AutoScrollViewPager2>(R.id.viewPagerPodcast)!!.pager
        // The pager binds no pages until it is measured and laid out; 720 by 320 pixels is enough
        // for position 0 to be bound.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 720, 320)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // The page title joins the newest episode's title and the item's pubDate with one space.
        assertEquals("Morning briefing " + item.pubDate, page.findViewById<TextView>(R.id.podcast_page_title)!!.text.toString())
    }
}
