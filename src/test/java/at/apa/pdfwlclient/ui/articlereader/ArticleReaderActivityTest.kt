/*
 * Robolectric tests drive the article reader end to end against a BackendServer started for each
 * test instance. Every test first calls openReader. It registers the device and fetches a token,
 * then lets the issue opener download issue 1001 on the main dispatcher. Once the database marks
 * the issue fully downloaded, it builds the reader with the opener's extras. The tests then lay
 * out the reader's pager by hand, tap rows of its popup menu and poll with waitFor, which idles
 * the main looper in 50 ms steps until a condition yields a value.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import app.article2.NewsItem
import app.bookmarks.BookmarksFragment
import app.data2.insertApplicationFeatures
import app.issue.open.IssueOpenMetaData
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import at.apa.pdfwlclient.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import personal.PersonalFragment
import backend.BackendServer
import signin.SignInSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.time.Duration

/**
 * The article reader on an issue that the app's own loader downloaded from the backend stand-in,
 * started with the extras the issue opener gives it.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleReaderActivityTest {

    /**
     * Started when the test instance is built, so each test gets its own server. Its baseUrl feeds
     * the BASE_URL property and the share-link check.
     */
    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    /**
     * The app's dependency graph. Its providers hand out the data manager, API service, preference
     * store, issue opener and other helpers that the tests drive directly.
     */
    private val component = app.component()
    /** The main screen a test starts, destroyed after it: a live one keeps its navigation subscription. */
    private var screen: ActivityController<MainActivity>? = null

    /**
     * Runs after every test, a failing one too. In tests that never start the main screen, screen
     * stays null and the ?. chain skips it.
     */
    @After
    fun stopBackend() {
        screen?.pause()?.stop()?.destroy()
        SignInSupport.endIssueEvents()
        backend.stop()
        // The database and the app state are process-wide: the next test starts as a fresh process would.
        SignInSupport.reset()
    }

    /** J11: the reader's web view loads the opened article's HTML file from the issue's download folder. */
    @Test
    fun downloadedIssueOpensWithItsArticleHtmlInTheWebView() {
        // openReader passes the first article's id here, so the reader starts at that article
        // rather than at the issue's start.
        val (activity, article) = openReader()
        // The layout is repeated on every poll because the current web view and its loaded URL may
        // only appear after further looper steps, and each round lays out the pages that exist by
        // then.
        val webView = runBlocking {
            waitFor {
                // The window is not drawn here: the pager is laid out at a phone's size.
                activity.binding.recyclerView.measure(exactly(1080), exactly(1920))
                activity.binding.recyclerView.layout(0, 0, 1080, 1920)
                // Yields null until a current web view exists and its shadow has recorded a loaded
                // URL, which keeps waitFor polling.
                activity.getCurrentWebView()?.takeIf { shadowOf(it).lastLoadedUrl != null }
            }
        }

        assertEquals(article.id, activity.getCurrentNewsItem()?.id)
        val url = shadowOf(webView).lastLoadedUrl
        val html = File("/" + url.removePrefix("file:").trimStart('/').substringBefore("?"))
        // The URL doubles as the failure message, and finding the title in the file shows it is
        // the opened article's HTML.
        assertTrue(url, html.readText().contains(article.title!!))
    }

    /**
     * J24: share in the reader's menu offers the article's title and share link (the backend's, as the
     * application features allow share links) in the chooser, which calls the sharing receiver back. Opened from
     * the issue's start, the menu shares the article on the page: the first, and after a swipe the second.
     */
    @Test
    fun shareFromTheMenuOffersTheShareLinkAndCountsTheChosenApp() {
        // The application features as the splash screen stores them (share links on).
        val (activity, article) = openReader(fromStart = true) {
            // Runs inside openReader's runBlocking, after the token refresh and before the
            // download, so the features are stored before the reader starts.
            val settings = component.apiServiceProvider.get().getApplicationSettings(null)
            component.dataManagerProvider.get().databaseHelper.insertApplicationFeatures(settings.features!!)
        }
        // Laid out once at 1080 by 1920. The later scrollBy of 1080 pixels then moves this
        // 1080-wide pager one page on.
        activity.binding.recyclerView.measure(exactly(1080), exactly(1920))
        activity.binding.recyclerView.layout(0, 0, 1080, 1920)

        // Opens the popup menu. requireViewById then finds the first ll_option in its content,
        // which this test takes to be the share row.
        shadowOf(activity).clickMenuItem(R.id.action_popup_menu)
        activity.popupWindowMenu.popupWindow!!.contentView.requireViewById<View>(R.id.ll_option).performClick()
        // waitFor idles the looper until the shadow records a started activity.
        // nextStartedActivity also consumes it, so the second lookup sees only the next start.
        val chooser = runBlocking { waitFor { shadowOf(activity).nextStartedActivity } }

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual share intent in its EXTRA_INTENT extra, and the title and
        // link are read from that inner intent.
        val share = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains(article.title!!) && text.contains(backend.baseUrl() + "/share/"))
        // The chooser calls the sharing receiver back, with the article's ids, to tell it which app was picked.
        val callback = PendingIntent.getBroadcast(app, 0, Intent(app, SharingReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        // FLAG_NO_CREATE only looks up a broadcast the reader already registered for
        // SharingReceiver, and returns null if there is none. The intent saved in it carries the
        // shared article's id.
        assertEquals(article.id, shadowOf(callback).savedIntent.getStringExtra("BUNDLE_NEWSITEM_ID"))

        activity.binding.recyclerView.scrollBy(1080, 0) // a swipe to the next page
        shadowOf(activity).clickMenuItem(R.id.action_popup_menu)
        activity.popupWindowMenu.popupWindow!!.contentView.requireViewById<View>(R.id.ll_option).performClick()
        val second = runBlocking { waitFor { shadowOf(activity).nextStartedActivity } }
        val secondText = IntentCompat.getParcelableExtra(second, Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // newsItems[1] is the article on the second page, so this shows the share text follows the
        // page on screen, not the article the reader was opened with.
        assertTrue(secondText, secondText.contains(activity.newsItemsData!!.newsItems[1].newsItem.title!!))
    }

    /**
     * The reader's menu bookmarks the article: the personal tab's bookmarks page lists it, a tap on it opens the
     * article reader at the article, and the menu's row, which now offers to remove it, removes it again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the main screen's size, as MainScreenTest gives it
    fun bookmarkFromTheMenuIsListedOnTheBookmarksPageAndRemovedAgain() {
        val (activity, article) = openReader()
        val databaseHelper = component.dataManagerProvider.get().databaseHelper

        // tapMenuRow finds the row by its label, so the same helper later finds the remove row
        // once the label has changed.
        tapMenuRow(activity, R.string.reader_menu_bookmark_add)
        // Polls the database until a bookmark with the article's id appears, and fails after the
        // 20 s deadline otherwise.
        runBlocking { waitFor { databaseHelper.getAllBookmarks().firstOrNull { it.id == article.id } } }

        // Prepares sign-in for the main screen with the same device id that openReader put into
        // the secure settings.
        SignInSupport.prepare(app, backend, "5a1e0c0de0000002")
        // Kept in screen so that stopBackend pauses, stops and destroys it after the test.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        // Each idle runs the navigation's pending work, so the personal fragment is in place
        // before it is looked up below.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!.selectedItemId = R.id.navPersonalFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The personal screen is the nav host's primary navigation fragment once the bottom
        // navigation has switched to it.
        val personal = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as PersonalFragment
        main.findViewById<TabLayout>(R.id.tabLayout_personal)!!.getTabAt(1)!!.select()
        // The bookmarks page is only checked when it is resumed and its texts contain the
        // article's title, so a page still loading keeps the wait going.
        SignInSupport.runUntil("the bookmark on the bookmarks page") {
            personal.childFragmentManager.fragments.firstOrNull { it is BookmarksFragment && it.isResumed }?.view
                ?.let { SignInSupport.texts(it).contains(article.title!!) } == true
        }
        // A tap on the bookmark's card opens the article reader at its article.
        val page = personal.childFragmentManager.fragments.first { it is BookmarksFragment }.requireView()
        // findViewsWithText matches the title's text view. The loop then climbs its parents up to
        // the first view with a click listener, which is the card.
        var card = ArrayList<View>().also { page.findViewsWithText(it, article.title, View.FIND_VIEWS_WITH_TEXT) }.first()
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        // Other activities may be started first, so waitFor passes over intents until one targets
        // the article reader.
        val opened = runBlocking { waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ArticleReaderActivity::class.java.name } } }
        assertEquals(article.id, opened.getStringExtra("BUNDLE_NEWSITEM_ID"))

        // The reader from openReader is still alive. Its menu row now carries the remove label,
        // and the wait below ends once no bookmark has the article's id.
        tapMenuRow(activity, R.string.reader_menu_bookmark_remove)
        runBlocking { waitFor { databaseHelper.getAllBookmarks().takeIf { bookmarks -> bookmarks.none { it.id == article.id } } } }
    }

    /** Dark mode in the reader's menu switches the reader's colours to darker ones, and its pages load again in dark mode. */
    @Test
    fun darkModeFromTheMenuSwitchesTheReader() {
        val (activity, _) = openReader()
        // The background colour before the switch, kept for the luminance comparison below.
        val light = (activity.binding.contentLayout.background as ColorDrawable).color

        tapMenuRow(activity, R.string.reader_menu_dark_mode)

        assertTrue(activity.preferencesHelper.isArticleReaderDarkMode())
        val dark = (activity.binding.contentLayout.background as ColorDrawable).color
        assertEquals(activity.getColor(R.color.background_color_dark), dark)
        // The dark background must be darker than both the light one and mid-grey, so a barely
        // darker light colour would not pass.
        assertTrue("dark mode's background is darker", Color.luminance(dark) < minOf(Color.luminance(light), Color.luminance(Color.GRAY)))
        // Its menu has light words on a dark ground.
        shadowOf(activity).clickMenuItem(R.id.action_popup_menu)
        val menu = activity.popupWindowMenu.popupWindow!!.contentView
        val words = menu.requireViewById<TextView>(R.id.tv_reader_option).currentTextColor
        // The menu row's text colour is compared with the menu's own background colour, not with
        // the reader's.
        assertTrue("light words on the dark menu", Color.luminance(words) > Color.luminance((menu.background as ColorDrawable).color))
        runBlocking {
            waitFor {
                activity.binding.recyclerView.measure(exactly(1080), exactly(1920))
                activity.binding.recyclerView.layout(0, 0, 1080, 1920)
                // Only a load whose URL carries dark=true ends the wait, so the page must have
                // been loaded again after the switch.
                activity.getCurrentWebView()?.takeIf { shadowOf(it).lastLoadedUrl?.contains("dark=true") == true }
            }
        }
    }

    /**
     * With the consent notice agreed, which switches Crashlytics logging on, the reader opens on the issue and its
     * Crashlytics keys tell the issue and the article it was opened at.
     */
    @Test
    fun withConsentGivenTheReaderOpensAndSetsItsCrashlyticsKeys() {
        // Done before openReader here, because the consent has to be given before the reader
        // starts and sets its keys.
        SignInSupport.prepare(app, backend, "5a1e0c0de0000002")
        SignInSupport.agreeOnTheConsentNotice(app)
        assertTrue(component.preferenceStoreProvider.get().isCrashlyticsLoggingEnabled())

        val (activity, article) = openReader()

        assertEquals(article.id, activity.getCurrentNewsItem()?.id)
        val keys = SignInSupport.crashlyticsKeys("HTML_issueId")
        // The issue id that openReader downloads and passes as BUNDLE_ISSUE_ID.
        assertEquals("1001", keys["HTML_issueId"])
        assertEquals(article.id, keys["HTML_newsItemId"])
    }

    /** Opens the reader's menu and taps its row that reads [title]. */
    private fun tapMenuRow(activity: ArticleReaderActivity, title: Int) {
        shadowOf(activity).clickMenuItem(R.id.action_popup_menu)
        val rows = activity.popupWindowMenu.popupWindow!!.contentView as ViewGroup
        // Each child of the content view is one row. The first row whose texts include the label
        // wins, and first throws if no row has it.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { SignInSupport.texts(it).contains(activity.getString(title)) }
        row.requireViewById<View>(R.id.ll_option).performClick()
        // Idles so that work posted by the click, such as the bookmark write or the recolouring,
        // has run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Downloads issue 1001 as the issue opener does and opens the reader on its first article ([fromStart]: with no article id). */
    private fun openReader(fromStart: Boolean = false, beforeDownload: suspend () -> Unit = {}): Pair<ArticleReaderActivity, NewsItem> {
        // BASE_URL is pointed at this test's backend before any service call, so the calls below
        // reach it.
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        // Sets the secure ANDROID_ID setting to a fixed value before the device id is read below.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000002")
        // Gives the shadow a current WebView package, which Robolectric does not set on its own.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        // Storage is reported as mounted so the download can use the external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Room on the device's storage for the download (Robolectric's file system reports none).
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val dataManager = component.dataManagerProvider.get()
        runBlocking {
            // The device registration the splash screen makes, then the token (as IssueOpenJobTest).
            val deviceId = component.deviceHelperProvider.get().deviceId
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", deviceId)).deviceId
            // The id the backend returns is committed under DEVICE_ID before refreshAuthToken
            // runs.
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            dataManager.refreshAuthToken()
            // Hook for a test's own setup. It runs with the token in place and before the download
            // starts.
            beforeDownload()
        }
        // The issue opener downloads the issue (details, IssueLoader, save), launched on the main thread as the screens
        // launch it (blocking the main thread in it would hold its switches to the main dispatcher).
        CoroutineScope(Dispatchers.Main).launch {
            component.issueOpenManagerProvider.get().openIssue2("1001", IssueOpenMetaData(), null, null)
        }
        val issue = runBlocking {
            // A missing row or a partial download yields null, so the loop keeps going until the
            // saved issue is fully downloaded.
            waitFor { dataManager.databaseHelper.getIssueById("1001")?.takeIf { it.isFullyDownloaded } }
        }
        // The first news item across the issue's sub-issues and their sections, in order. first
        // throws if the issue has none.
        val article = issue.subIssues.flatMap { it.sections }.flatMap { it.newsItems }.first()

        // The extras IssueOpenHandler2.openArticleReader puts on the reader's intent.
        val intent = Intent().setClassName(app, ArticleReaderActivity::class.java.name)
            .putExtra("BUNDLE_ISSUE_ID", "1001")
            .putExtra("BUNDLE_NEWSITEM_ID", article.id.takeUnless { fromStart })
            .putExtra("BUNDLE_IS_HTMLONLY", false)
            .putExtra("BUNDLE_SHOWEPAPERBUTTON", true)
            .putExtra("BUNDLE_ARTICLE_TILES_MODE", false)
        // setup takes the reader through create, start and resume with the opener's extras.
        val activity = Robolectric.buildActivity(ArticleReaderActivity::class.java, intent).setup().get()
        // Waits until the reader has loaded its news items, which every test reads afterwards.
        runBlocking { waitFor { activity.newsItemsData } }
        return activity to article
    }

    /**
     * An EXACTLY spec, so measure gives the pager exactly that size, for example 1080 by 1920
     * pixels.
     */
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** Runs the main looper and waits (up to 20 s) until [value] gives something. */
    private suspend fun <T> waitFor(value: suspend () -> T?): T {
        // The deadline is wall-clock time. Each round sleeps 50 ms, giving background threads real
        // time, so at most 400 rounds fit.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            // Checked after the value, so a value found at the deadline is still returned. When
            // the time is over, check throws an IllegalStateException with "timed out".
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }
}
