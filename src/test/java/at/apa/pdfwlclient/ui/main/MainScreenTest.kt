package at.apa.pdfwlclient.ui.main

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.accessibility.AccessibilityManager
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import app.accessibility2.AccessibilityShelfFragment
import app.accessibility2.HeaderViewHolder
import app.accessibility2.TextViewHolder
import app.issue.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.ViewGroup
import java.util.Locale
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.data2.setRegionSelection
import app.model.api.Region
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import app.bookmarks.BookmarksFragment
import app.calvitra.CalviTraFragment
import personal.PersonalFragment
import ui.myissues.MyIssuesFragment
import app.calvitra.CalviTraViewHolder
import app.shelf.GridShelfFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import dashboard.DashboardFragment
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.annotation.Config
import signin.SignInSupport
import java.net.URL

/**
 * The main screen's own choices: with TalkBack on it asks once a session how to use the accessibility mode (J28,
 * app.common.AccessibilityItemClickListener keeps the answer); the shelf tab leads to the grid shelf of the row config
 * the start stored to replace the multi-row shelf with (J3); the live content tab shows the channels of the client
 * settings' channel list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {

    private val backend = BackendServer(0)
    /** The main screen, stopped and destroyed after the test: a live one keeps its navigation subscription. */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null
    private lateinit var app: APAWlApp

    @Before
    fun start() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000004")
    }

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        System.clearProperty("robolectric.bindRealServices")
        backend.stop()
        SignInSupport.reset()
        Thread.currentThread().uncaughtExceptionHandler = null
    }

    /** Asks again (a new session) and picks the dialog's row [position]; the stored choices are returned. */
    private fun answer(activity: MainActivity, position: Int): List<Boolean> {
        activity.preferencesHelper.prefs.edit().putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false).commit()
        activity.checkAccessibilityMode()
        val dialog = activity.accessibilityDialog!!
        val list = dialog.findViewById<ListView>(2131362709)!!
        list.performItemClick(list, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        val prefs = activity.preferencesHelper.prefs
        return listOf("ACCESSIBILITY_MODE_ACTIVE", "ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", "ACCESSIBILITY_MODE_USE_NEVER", "ACCESSIBILITY_DIALOG_SESSION_FLAG")
            .map { prefs.getBoolean(it, false) }
    }

    /** The TTS engine speaks from its speak() to its stop() (Robolectric's own shadow never reports speaking). */
    @Implements(TextToSpeech::class)
    class SpeakingTextToSpeech : ShadowTextToSpeech() {
        @Implementation
        protected fun isSpeaking() = lastSpokenText != null && !isStopped
    }

    @Test
    @Config(shadows = [SpeakingTextToSpeech::class])
    fun theAnswerDecidesTheModeAndWhetherTheDialogComesBack() {
        // The accessibility shelf loads its header in a coroutine, whose uncaught exception (which ends the app on a
        // phone) the thread's handler only prints here: it is kept to fail the test (the handler goes in stop()).
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        shadowOf(app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).setTouchExplorationEnabled(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()

        // "only now": the mode is on for now and the dialog comes back in the next session.
        assertEquals(listOf(true, true, false, true), answer(activity, 0))
        // "never": the mode is off and the dialog is not shown again.
        assertEquals(listOf(false, false, true, true), answer(activity, 2))
        // "always": the mode is on, the dialog is not shown again and the accessibility tab shows.
        assertEquals(listOf(true, false, false, true), answer(activity, 1))
        val tab = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        assertTrue(tab is AccessibilityShelfFragment)
        assertEquals(app.getString(R.string.app_bottomNav_accessibility_title), activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.menu.findItem(R.id.navShelfFragment)?.title)

        // The accessibility shelf's issue 1001 downloads and opens in the accessible issue screen, which lists its
        // articles (the supplement's too); a tap on an article opens the read-aloud playlist of its section.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val shelf = tab as AccessibilityShelfFragment
        SignInSupport.runUntil("the accessibility shelf's issues") { shelf.binding.issueList.childCount > 0 }
        // Its loads are over, the header's too: with no region stored (the newspaper offers none) nothing was thrown
        // and the header is empty.
        SignInSupport.runUntil("the shelf's loads") { shelf.lifecycleScope.coroutineContext.job.children.none() }
        assertEquals(listOf<Throwable>(), uncaught)
        assertEquals("", shelf.binding.root.requireViewById<android.widget.TextView>(R.id.accessibility_header).text.toString())
        // The shelf's rows wrap their titles: issues 1001, 1002 and 1003 show on one screen.
        val shelfRows = shelf.binding.issueList
        val shown = (0 until shelfRows.childCount).map { shelf.issues[shelfRows.getChildAdapterPosition(shelfRows.getChildAt(it))].issueId }
        assertTrue(shown.toString(), shown.containsAll(listOf("1001", "1002", "1003")))
        (shelf.binding.issueList.findViewHolderForAdapterPosition(shelf.issues.indexOfFirst { it.issueId == "1001" }) as HeaderViewHolder).textView.performClick()
        SignInSupport.runUntil("the issue's sheet") { shelf.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG")?.isResumed == true }
        (shelf.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as IssueBottomSheetFragment).binding!!.downloadButton.performClick()
        SignInSupport.runUntil("the accessible issue screen") { shadowOf(activity).peekNextStartedActivity()?.component?.className == AccessibilityIssueActivity::class.java.name }
        val issueScreen = Robolectric.buildActivity(AccessibilityIssueActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val rows = issueScreen.get().findViewById<RecyclerView>(2131363041)!!
        SignInSupport.runUntil("the issue's articles") { rows.childCount > 0 }
        val titles = listOf("Tram line to the airport approved", "Library opens on Sundays", "Riverside park gets new playground",
            "Jazz festival announces programme", "Home team wins the derby")
        // Each row: the article's title, the sections of its first and last page, its page count.
        val sections = listOf("Morning Edition", "Morning Edition", "Morning Edition", "Morning Edition", "Sport Extra")
        assertEquals(titles.zip(sections).map { (title, section) -> app.getString(R.string.issue_item_title, title, section, section, 1) }, SignInSupport.texts(rows))
        (rows.getChildViewHolder(rows.getChildAt(2)) as TextViewHolder).textView.performClick()
        val playlist = shadowOf(issueScreen.get()).nextStartedActivity
        assertEquals(AudioTTSPlaylistActivity::class.java.name, playlist.component?.className)
        assertEquals(listOf("1001", "1001", "100103"), listOf("BUNDLE_ISSUE_ID", "BUNDLE_SECTION_ID", "BUNDLE_NEWSITEM_ID").map { playlist.getStringExtra(it) })

        // The playlist's accessible player shows the article; its play button reads it (through TTSAudioService, bound for
        // real) and a second press pauses it.
        System.setProperty("robolectric.bindRealServices", "true")
        val german = Locale.forLanguageTag("de")
        ShadowTextToSpeech.addLanguageAvailability(german)
        ShadowTextToSpeech.addVoice(Voice("de-de-x-local", german, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        val playlistScreen = Robolectric.buildActivity(AudioTTSPlaylistActivity::class.java, playlist).setup()
        SignInSupport.runUntil("the TTS engine") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        val container = playlistScreen.get().findViewById<ViewGroup>(R.id.tts_playlist_accessibility_container)!!
        val player = (container.getChildAt(0) as ViewGroup).getChildAt(0) as AudioTTSAccessibilityView
        assertEquals(titles[2], player.binding.titleView.text.toString())
        assertTrue(tts.spokenTextList.isEmpty())
        player.binding.playPauseButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tts.spokenTextList.toString(), tts.spokenTextList.single().startsWith(titles[2]))
        // The button that shows the pause icon while it reads is described as pause, as play again once paused.
        assertEquals(app.getString(R.string.audio_contentdescription_pause), player.binding.playPauseButton.contentDescription)
        player.binding.playPauseButton.performClick()
        assertTrue(tts.isStopped)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.action_label_play), player.binding.playPauseButton.contentDescription)
        playlistScreen.pause().stop().destroy()
        issueScreen.pause().stop().destroy()
        SignInSupport.endIssueEvents()
    }

    @Test
    fun theAccessibleShelfIsHeadedByTheChosenRegion() {
        // Stored as the start stores the regions and the regions screen a pick.
        val dao = app.component().dataManagerProvider.get().databaseHelper
        runBlocking { dao.saveRegions(listOf(Region("GRZ", "Graz", false, false, null))); setRegionSelection("GRZ", dao) }
        shadowOf(app.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).setTouchExplorationEnabled(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        answer(activity, 1)
        val shelf = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as AccessibilityShelfFragment
        val header = shelf.binding.root.requireViewById<android.widget.TextView>(R.id.accessibility_header)
        SignInSupport.runUntil("the region's name in the header") { header.text.toString() == "Graz" }
    }

    @Test
    fun theStartMarksTheTabItShows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        assertTrue(shown is DashboardFragment)
        assertEquals(R.id.navDashboardFragment, activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId)
    }

    /** Starts the main screen and picks a bottom navigation item. */
    private fun openTab(item: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theShelfTabOpensTheGridShelfOfTheStoredRowConfig() {
        app.component().preferenceStoreProvider.get().prefs.edit().putInt("REPLACE_CALVITRA_WITH_GRIDSHELF", 7).commit()
        val activity = openTab(R.id.navCalviTraFragment)

        val shelf = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        assertEquals(7, (shelf as GridShelfFragment).rowConfigId)
        app.component().preferenceStoreProvider.get().prefs.edit().remove("REPLACE_CALVITRA_WITH_GRIDSHELF").commit()
    }

    @Test
    fun theShelfTabLaysOutTheRowsOfItsRowConfigs() {
        SignInSupport.storeSettings(app)
        val activity = openTab(R.id.navCalviTraFragment)
        val shelf = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as CalviTraFragment
        val rows = shelf.binding!!.recyclerView
        SignInSupport.runUntil("the shelf's rows") { rows.childCount > 0 && (rows.getChildViewHolder(rows.getChildAt(0)) as CalviTraViewHolder).issueItemAdapter.itemCount > 0 }

        val first = rows.getChildViewHolder(rows.getChildAt(0)) as CalviTraViewHolder
        assertEquals(listOf("Latest issues", "Show all"), SignInSupport.texts(first.itemView).filter { it.isNotEmpty() }.take(2))
        val cells = first.itemView.findViewById<RecyclerView>(R.id.recycler_view_res)!!
        SignInSupport.runUntil("the first row's issue cells") { cells.childCount > 0 }
    }

    @Test
    fun thePersonalTabShowsMyIssuesAndLeadsToTheBookmarks() {
        val activity = openTab(R.id.navPersonalFragment)
        val personal = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as PersonalFragment
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout_personal)!!
        assertEquals(listOf(R.string.myissues_tabpager_title, R.string.bookmarks_tabpager_title).map { app.getString(it) },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tab_title)!!.text.toString() })

        // No issue on the device: my issues show their no-content state.
        val page = { type: Class<*> -> personal.childFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.isResumed }?.view }
        SignInSupport.runUntil("my issues' no-content state") { page(MyIssuesFragment::class.java)?.findViewById<View>(R.id.header)?.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.empty_generic_title_myissues), page(MyIssuesFragment::class.java)!!.findViewById<android.widget.TextView>(R.id.emptyTitle)!!.text.toString())

        tabs.getTabAt(1)!!.select()
        SignInSupport.runUntil("the bookmarks page") { page(BookmarksFragment::class.java)?.findViewById<View>(R.id.header)?.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.empty_generic_title_bookmark), page(BookmarksFragment::class.java)!!.findViewById<android.widget.TextView>(R.id.emptyTitle)!!.text.toString())
    }

    @Test
    fun theLiveContentTabShowsTheChannelsOfItsList() {
        // The tab loads in its coroutine, whose uncaught exception (which ends the app on a phone) the thread's handler
        // only prints here: it is kept to fail the test (the handler goes in stop()).
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        SignInSupport.storeSettings(app)
        val activity = openTab(R.id.navLiveFragment)
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout_livecontent)!!
        SignInSupport.runUntil("the live content's channels") { tabs.tabCount > 0 }

        val feed = URL(backend.baseUrl() + "/feeds/live.xml").readText()
        val channels = Regex("<description>(.*?)</description>").findAll(feed).map { it.groupValues[1] }.toList()
        assertEquals(channels, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.title)!!.text.toString() })
        assertEquals(listOf<Throwable>(), uncaught)

        // A channel asked for from another tab (a live push, a deep link) is the page the tab shows.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = R.id.navDashboardFragment
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigateToLiveContent(Regex("<id>(.*?)</id>").findAll(feed).map { it.groupValues[1] }.last(), null)
        val live = { activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as? LiveContentFragment }
        SignInSupport.runUntil("the channel asked for") { live()?.view?.findViewById<ViewPager2>(R.id.view_pager)?.currentItem == channels.size - 1 }
        assertEquals(listOf<Throwable>(), uncaught)
    }
}
