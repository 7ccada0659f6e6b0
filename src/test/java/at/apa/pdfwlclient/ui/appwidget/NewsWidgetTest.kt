/*
 * Tests the home-screen news widget end to end under Robolectric, with a local BackendServer
 * serving the channel list and the feeds. startBackend binds a widget in ShadowAppWidgetManager
 * and routes WorkManager to a test instance. It also marks the consent notice answered and points
 * the client settings at the server's channel list. The expected channel and item titles are read
 * straight from the server's XML with regular expressions and compared with the views built by the
 * configuration screen and by the widget's RemoteViews. stopBackend ends the main screen and the
 * work, clears the deep link, and restores the app state and the database singleton.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode
import app.events.DeeplinkEventBus
import app.util.AppState
import app.util.AppStateTracker
import app.widget.config.ChannelHolder
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import backend.BackendServer
import newsticker.NewsTickerChannel
import newsticker2.NewsTickerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAppWidgetManager
import java.net.URL
import java.time.Duration
import signin.SignInSupport

/**
 * J27: the home-screen news widget. Its configuration screen lists the news ticker's channels and saves the one
 * picked for the widget; the widget (WidgetReceiver's Glance widget, rendered by Glance into RemoteViews) then shows
 * that channel's items, and a tap on an item opens the app at it in the news ticker tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsWidgetTest {

    /**
     * Port 0 takes a free port; the server is started in startBackend rather than at construction.
     */
    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp
    private lateinit var widgets: ShadowAppWidgetManager
    /**
     * Keeps AppStateTracker's value from before the test so stopBackend can put it back.
     */
    private var appStateBefore: AppState? = null
    private val widgetId = 27
    private var screen: ActivityController<MainActivity>? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000027")
        // As a fresh process has them: no network reported yet, the app not yet in the foreground.
        appStateBefore = AppStateTracker.appState
        // A null app state, restored in stopBackend.
        AppStateTracker.appState = null
        // Glance runs each widget's session as a worker: WorkManager on this test's app, with the app's configuration.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration, ExecutorsMode.PRESERVE_EXECUTORS)

        // A widget placed on the home screen, in an app that has been set up (the consent notice answered) and names
        // the news ticker's channel list.
        widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Every update recreates the host views, so getViewFor returns views built from the latest
        // RemoteViews.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        // Binds widgetId to WidgetReceiver's provider, as the home screen does when a widget is
        // placed.
        widgets.addBoundWidget(widgetId, AppWidgetProviderInfo().apply { provider = ComponentName(app, WidgetReceiver::class.java) })
        app.component().preferenceStoreProvider.get().prefs.edit().putBoolean("PRIVACY_DIALOG_SHOWN", true).commit()
        val settingsHelper = app.component().clientSettingsHelperProvider.get()
        // copy changes only the ticker URL and the regions flag, keeping the other client
        // settings.
        settingsHelper.settings = settingsHelper.settings.copy(newsTickerUrl = channelsUrl(), regionsAvailable = false)
    }

    @After
    fun stopBackend() {
        // The main screen's subscriptions and the widget sessions (their workers) end; WorkManager, the deep link bus,
        // the app state and the database as this test found them.
        screen?.pause()?.stop()?.destroy()
        SignInSupport.endWork(app)
        DeeplinkEventBus.setDeeplink(null)
        backend.stop()
        AppStateTracker.appState = appStateBefore
        // The database singleton is closed and cleared so the next test opens its own.
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    private fun channelsUrl() = backend.baseUrl() + "/feeds/newsticker/channels.xml"

    private fun itemTitlesOfFeed(channelGuid: String) =
        Regex("<item><guid>[^<]*</guid><title>(.*?)</title>").findAll(URL(backend.baseUrl() + "/feeds/newsticker/$channelGuid.xml").readText())
            .map { it.groupValues[1] }.toList()

    /**
     * Polls like idleUntil, but advances the looper clock 50 ms a round and asserts at the end.
     * After at most twenty seconds the failure message names what never came.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(what, condition())
    }

    /**
     * Collects TextView texts depth-first in child order, so the first entry is the topmost-first
     * text of a row.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first ListView in a depth-first search, or null.
     */
    private fun listIn(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Returns the view itself if it has click listeners, otherwise the first such descendant, or
     * null.
     */
    private fun clickableIn(view: View): View? = when {
        view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickableIn(view.getChildAt(it)) }
        else -> null
    }

    /** The widget's item list as the home screen shows it (the views its RemoteViews make), once it has items. */
    private fun widgetItems(): ListView {
        // Waits until the widget's view holds a list with at least one adapter item.
        waitFor("the widget's item list") { (widgets.getViewFor(widgetId)?.let { listIn(it) }?.adapter?.count ?: 0) > 0 }
        val root = widgets.getViewFor(widgetId)!!
        // Measured and laid out at exactly 720 by 6000 pixels, so the ListView creates child
        // views; the tall height leaves room for every item.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 6000)
        return listIn(root)!!
    }

    /**
     * The first text of each laid-out row, which is the item's title.
     */
    private fun titlesIn(items: ListView) = (0 until items.childCount).map { texts(items.getChildAt(it)).first() }

    @Test
    fun theConfiguredWidgetShowsItsChannelsItemsAndATapOpensTheNewsTickerAtThem() {
        // The configuration screen lists the channels.
        val config = Robolectric.buildActivity(
            WidgetConfigActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId),
        ).setup().get()
        val list = config.findViewById<RecyclerView>(R.id.widget_config_activity__recycler_view)!!
        waitFor("the channel list") { list.visibility == View.VISIBLE }
        // A layout pass is needed before findViewHolderForAdapterPosition returns holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        // For each channel, group 1 is the guid and group 2 the title; groupValues keeps the whole
        // match at 0, so titles are it[2] and guids it[1].
        val channels = Regex("<item><guid>(.*?)</guid><title>(.*?)</title>").findAll(URL(channelsUrl()).readText()).map { it.groupValues }.toList()
        assertTrue(channels.size > 1)
        // Every row in the configuration list must be a ChannelHolder.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as ChannelHolder }
        assertEquals(channels.map { it[2] }, rows.map { it.title.text.toString() })

        // Picking the second channel saves it for the widget and ends the configuration, keeping the widget.
        val picked = channels[1][1]
        rows[1].itemView.performClick()
        // Finishing with RESULT_OK tells the home screen to keep the widget.
        assertTrue(config.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        val updater = app.component().widgetUpdaterProvider.get()
        // The channel is saved asynchronously, so the test waits until loadChannel returns it.
        waitFor("the saved channel") { updater.loadChannel(widgetId) != null }
        assertEquals(picked, updater.loadChannel(widgetId)!!.guid)

        // The widget shows the channel's item titles.
        val items = widgetItems()
        assertEquals(itemTitlesOfFeed(picked), titlesIn(items))

        // A tap on the first item starts the app's deep link to it: the splash screen takes it and the main screen
        // opens the news ticker tab at the item's channel.
        while (shadowOf(app).nextStartedActivity != null) Unit
        assertTrue(clickableIn(items.getChildAt(0))!!.performClick())
        val tap = shadowOf(app).nextStartedActivity!!
        // Resolving the intent through the package manager names the activity it starts: the
        // splash screen.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        // The splash screen is only created and destroyed; creating it is enough for it to take
        // the deep link.
        Robolectric.buildActivity(SplashActivity::class.java, tap).create().destroy()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen's current destination is the news ticker fragment.
        assertEquals(NewsTickerFragment::class.java.name, (main.findNavController(R.id.nav_host_fragment).currentDestination as androidx.navigation.fragment.FragmentNavigator.Destination).className)
        // Once the device reports its network the news ticker loads its channels and shows the item's one.
        val cm = main.getSystemService(ConnectivityManager::class.java)!!
        // Robolectric's connectivity never calls back by itself, so each registered callback is
        // told the active network is available.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        // The nav host's primary child fragment is the news ticker now shown.
        val ticker = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val pager = ticker.requireView().findViewById<ViewPager2>(R.id.view_pager)!!
        waitFor("the news ticker's channels") { pager.adapter != null }
        // Page 1 belongs to the second channel, the one picked in the configuration.
        assertEquals(1, pager.currentItem)
        // Each channel's tab shows its title.
        val tabs = main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)!!
        // Tab titles come from each tab's custom view and must match the channel list's titles in
        // order.
        assertEquals(channels.map { it[2] }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title)!!.text.toString() })
    }

    @Test
    fun thePeriodicUpdateRunsFromTheFirstWidgetUntilTheLast() {
        // The channel points at the server's local feed.
        val channel = NewsTickerChannel("local", "Local", backend.baseUrl() + "/feeds/newsticker/local.xml", null, true, false, emptyList(), emptyList())
        // The channel is saved directly for widgetId, without the configuration screen.
        app.component().widgetUpdaterProvider.get().saveChannel(widgetId, channel)
        val receiver = WidgetReceiver()
        val workManager = WorkManager.getInstance(app)

        // The first widget placed schedules the periodic update; its run shows the widget's channel.
        receiver.onEnabled(app)
        // onEnabled has queued a single unique work named WidgetWorker.
        val work = workManager.getWorkInfosForUniqueWork("WidgetWorker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // setPeriodDelayMet lets the periodic work run now instead of after its interval.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        assertEquals(itemTitlesOfFeed("local"), titlesIn(widgetItems()))

        // The last widget removed cancels it.
        receiver.onDisabled(app)
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosForUniqueWork("WidgetWorker").get().single().state)
    }
}
