/*
 * Checks many dashboard widgets at once against a local BackendServer. The server's widget configs
 * are first saved into the app's database through the same load-and-save calls, then MainActivity
 * is built. Widgets whose URLs name a fixed port are repointed at this run's server, and the
 * network is reported to the ConnectivityManager callbacks. idleUntil then pumps the main looper,
 * re-laying out the board each pass, until every widget shows loaded data. Assertions go widget by
 * widget, and the test ends with taps that start activities, a dialog and a navigation. Teardown
 * also closes and clears the Room singleton.
 */
package dashboard

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.data2.LoadDashboardWidgetConfig
import app.guidance.UserGuidanceDialogFragment
import app.issues2.IssueItemViewHolder
import app.imagecache.SuccessResult
import app.model.api.DashboardWidgetConfig
import app.util.AppState
import app.util.AppStateTracker
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import backend.BackendServer
import newsticker2.NewsTickerFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import signin.SignInSupport

/**
 * J4: the dashboard tab, on the backend stand-in's dashboard widget configs (stored as the splash screen stores
 * them), shows its latest issues list and pager, top articles, web view, video cast, live video and offline action
 * widgets with what each loads; a tap on the offline action opens its downloaded page, one on a paid issue (nobody logged in)
 * the not-authorised notice with its texts, one on the action widget its target, the news ticker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DashboardWidgetsTest {

    /**
     * Nullable so teardown skips the lifecycle calls when the test failed before the screen was
     * built.
     */
    private var mainScreen: ActivityController<MainActivity>? = null

    /**
     * Built with port 0; the test reaches it only through baseUrl().
     */
    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp
    /**
     * Saved in setup and restored in teardown, so the tests after this one see the tracker as it
     * was.
     */
    private var appStateBefore: AppState? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000003")
        // As a fresh process has them: no network reported yet, the app not yet in the foreground.
        appStateBefore = AppStateTracker.appState
        AppStateTracker.appState = null
    }

    @After
    fun stopBackend() {
        // The main screen stopped and destroyed ends its app-wide subscriptions (the deep link and push buses).
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
        AppStateTracker.appState = appStateBefore
        // Closing the database and clearing the singleton keeps this test's open instance and
        // stored configs from being reused by the next test.
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    /** The splash screen's init call: the backend's dashboard widget configs into the database. */
    private fun storeDashboardWidgetConfigs() = runBlocking {
        val dataManager = app.component().dataManagerProvider.get()
        // The cast throws a ClassCastException when the load did not succeed, failing the test
        // here rather than at a widget.
        val result = dataManager.runWithContext { LoadDashboardWidgetConfig(dataManager) }
        // The unchecked list cast is not verified at runtime; a wrong element type would only
        // surface when an element is used.
        @Suppress("UNCHECKED_CAST")
        dataManager.databaseHelper.saveDashboardWidgetConfigs((result as SuccessResult).data as List<DashboardWidgetConfig>)
    }

    /**
     * Polls with a 20 s wall-clock limit and returns silently when it runs out, so the caller's
     * assertions report the failure. The predicate is checked before each pass, so an already true
     * condition returns without idling.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass advances the looper 50 ms and sleeps 20 ms so network and decoding threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun layOut(view: View, width: Int, height: Int) {
        // Exact specs fix the size regardless of parent; Robolectric runs no layout, and lists and
        // pagers create their children only here.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun theDashboardShowsItsWidgetsWithTheirData() {
        // Configs and settings are stored before the screen is built, so the dashboard is created
        // from them.
        storeDashboardWidgetConfigs()
        SignInSupport.storeSettings(app)
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = mainScreen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Each wrapper id must hold the expected widget type as its first child, or the cast
        // fails.
        val list = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7c1)!!.getChildAt(0) as WidgetViewLatestIssuesList
        val pager = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7c5)!!.getChildAt(0) as WidgetViewLatestIssuesPager
        val top = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7fb)!!.getChildAt(0) as WidgetViewTopArticle
        val web = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7fc)!!.getChildAt(0) as WidgetViewWebView
        // The url widgets' settings name the backend on its usual port: this run's backend listens on another one.
        web.widget.url = backend.baseUrl() + "/web/dashboard-widget.html"
        val cast = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7fd)!!.getChildAt(0) as WidgetViewVideoCast
        cast.widget.url = backend.baseUrl() + "/feeds/videocast.xml"
        val live = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7ff)!!.getChildAt(0) as WidgetViewLiveVideo
        live.widget.url = backend.baseUrl() + "/feeds/livevideo.xml"
        // The live video widget is reloaded right after its url changes, so its next load asks
        // this run's server.
        live.reload()
        // The offline action takes its url when set up: set up again on this run's backend.
        val offline = activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_offline)!!.getChildAt(0) as WidgetViewOfflineAction
        // apply changes the widget's own config object and returns it, so initWidget receives the
        // same object with both URLs replaced.
        offline.initWidget(offline.widget.apply { url = backend.baseUrl() + "/widgets/offline-action.zip"; logoUrl = backend.baseUrl() + "/img/offline/logo.png" })

        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        // Robolectric does not call these callbacks itself, so the available network is handed to
        // each one.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        val board = activity.findViewById<View>(R.id.dashboard_swipe_container)!!
        // Waits for all eight signs together. Laying out the 720 by 1280 board each pass lets
        // pagers and lists create their pages. The progress bar gone and rowAlt invisible mark the
        // offline widget's logo as loaded.
        idleUntil {
            layOut(board, 720, 1280)
            list.issueResponse != null && pager.issueResponse != null && top.topArticlesAdapter != null &&
                cast.videoCastPagerAdapter.items.isNotEmpty() && live.liveVideoPagerAdapter.items.isNotEmpty() &&
                offline.isDashboardAvailable() && offline.findViewById<View>(R.id.progressBar)!!.visibility == View.GONE &&
                offline.findViewById<View>(R.id.rowAlt)!!.visibility == View.INVISIBLE
        }

        // Latest issues (config dashboard_latest: all issues) and the pager (dashboard_morning: the Morning Edition).
        assertEquals("Latest issues", list.findViewById<TextView>(R.id.widget_latest_issues_list_title)!!.text.toString())
        val issueList = list.findViewById<RecyclerView>(R.id.widget_latest_issues_list_issue_list)!!
        // At least two, so the list really holds more than one issue.
        assertTrue(issueList.adapter!!.itemCount >= 2)
        assertEquals("Morning Edition", pager.findViewById<TextView>(R.id.latest_issues_subtitle)!!.text.toString())
        val pagerIssues = pager.issueResponse!!
        // isNotEmpty keeps all() from passing on an empty list.
        assertTrue(pagerIssues.isNotEmpty() && pagerIssues.all { it.mutation.shortcut == "ME" })
        // The pager shows exactly the issues it received, one page each.
        assertEquals(pagerIssues.size, pager.findViewById<ViewPager2>(R.id.widget_view_latest_issues_pager__pager)!!.adapter!!.itemCount)
        // Top articles: the backend's ranking, the first one on the first page; asked for once (the slot reloads them
        // every 15 minutes), so the page turned to stays.
        val articles = top.topArticlesAdapter!!.articles
        assertTrue(articles.size >= 2)
        // Jumps to the second page without animation.
        top.binding.content.pager.setCurrentItem(1, false)
        val turned = System.currentTimeMillis() + 3_000
        // About 3 s of wall clock. Each pass sleeps 20 ms but advances the looper 50 ms, so up to
        // roughly 7.5 s of looper time passes. Any reload or auto-scroll in that time would move
        // the page or add a request.
        idleUntil { System.currentTimeMillis() > turned }
        assertEquals(1, top.binding.content.pager.currentItem)
        // One request in all, so nothing reloaded the articles during the wait.
        assertEquals(1, backend.topArticleRequests())
        // The video cast: the feed's videos, each with its own video file.
        val videos = Regex("<item>.*?<title>(.*?)</title>").findAll(java.net.URL(cast.widget.url).readText()).map { it.groupValues[1] }.toList()
        // The adapter's data is untyped, hence the cast to VideoItem; order must match the feed.
        assertEquals(videos, cast.videoCastPagerAdapter.data.map { (it as app.model.VideoItem).title })
        assertTrue(cast.videoCastPagerAdapter.data.all { (it as app.model.VideoItem).videoUrl!!.endsWith(".mp4") })
        // The live video: the feed's streams, on air first.
        val streams = live.liveVideoPagerAdapter.data.map { it as app.livevideo.LiveVideoItem }
        assertEquals(2, streams.size)
        // Exactly two streams: the first on air, the second not. Each guid starts with "live-" and
        // plans its offline time after its online time.
        assertTrue(streams[0].isOnline && !streams[1].isOnline && streams.all { it.guid.startsWith("live-") && it.plannedOfflineDate!!.isAfter(it.plannedOnlineDate) })
        // The first page shows the first stream's title; the board was laid out in the wait above,
        // so the holder exists.
        assertEquals(streams[0].videoTitle, (live.findViewById<AutoScrollViewPager2>(R.id.widget_view_live_video__pager)!!.pager.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.rss_page_title)!!.text.toString())
        // The offline action: its page downloaded and unzipped, its logo loaded (the placeholder hidden); a tap opens the
        // page from the device in the in-app browser.
        assertTrue(java.io.File(app.getExternalFilesDir(null), "Download/widgets/dashboard_widget_wrapper_offline/index.html").readText().contains("<h2>"))
        assertEquals(View.INVISIBLE, offline.findViewById<View>(R.id.rowAlt)!!.visibility)
        (offline.parent as View).performClick()
        // Drains started intents until the in-app browser's; earlier ones are discarded. If none
        // matches, the sequence ends at null and first() throws.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == InAppWebViewActivity::class.java.name }
        // The browser receives the file's absolute path, not a URL with a scheme.
        assertEquals(java.io.File(app.getExternalFilesDir(null), "Download/widgets/dashboard_widget_wrapper_offline/index.html").absolutePath, opened.getStringExtra("WEBVIEWURL"))
        // The web view widget loads its page (reloaded once its first load, on the usual port, is done).
        web.reload()
        val webView = web.findViewById<android.webkit.WebView>(R.id.swipe_view)!!
        // Waits until the web view's last load uses this run's base URL, not the port in its
        // settings.
        idleUntil { shadowOf(webView).lastLoadedUrl?.startsWith(backend.baseUrl()) == true }
        // substringBefore('?') drops any query, so appended parameters do not affect the
        // comparison.
        assertEquals(backend.baseUrl() + "/web/dashboard-widget.html", shadowOf(webView).lastLoadedUrl?.substringBefore('?'))
        // A Weekli page waits for its vendor's consent: the consent panel's button opens the privacy screen to give it.
        web.initWidget(web.widget.apply { isWeekliWidget = true })
        web.findViewById<View>(R.id.launchWeekli)!!.performClick()
        var privacy: android.content.Intent? = null
        idleUntil {
            // The elvis keeps an intent once found; firstOrNull drains the started intents until a
            // PrivacyActivity one or the end.
            privacy = privacy ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PrivacyActivity::class.java.name }
            privacy != null
        }
        // The extra defaults to false, so only an intent that sets it to true passes.
        assertTrue(privacy!!.getBooleanExtra("BUNDLE_OPENED_FROM_SETTINGS", false))
        // Nobody is logged in: a tap on a paid issue (1002) in the latest issues list, which the backend refuses, shows
        // the not-authorised notice with its own texts.
        val paid = list.issueResponse!!.indexOfFirst { it.issueId == "1002" }
        (issueList.findViewHolderForAdapterPosition(paid) as IssueItemViewHolder).binding.card.performClick()
        // A lambda, so each call looks the dialog up again and sees it once the fragment has shown
        // it.
        val notice = { activity.supportFragmentManager.fragments.filterIsInstance<UserGuidanceDialogFragment>().firstOrNull()?.dialog }
        idleUntil { notice() != null }
        // Compared with the app's own string resources, so the check holds whatever texts the
        // resources hold.
        assertEquals(app.getString(R.string.permission_guidance_header), notice()!!.findViewById<TextView>(R.id.headline_text)!!.text.toString())
        assertEquals(app.getString(R.string.permission_guidance_text), notice()!!.findViewById<TextView>(R.id.text)!!.text.toString())
        // A tap on the action widget (free, nobody logged in) opens its target, the news ticker tab.
        (activity.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7c0)!!).performClick()
        // Reads the navigation's current destination on each call; the cast assumes a fragment
        // destination.
        val destination = { (activity.findNavController(R.id.nav_host_fragment).currentDestination as FragmentNavigator.Destination).className }
        idleUntil { destination() == NewsTickerFragment::class.java.name }
        assertEquals(NewsTickerFragment::class.java.name, destination())
    }
}
