/*
 * Tests the read-aloud path under Robolectric against a local BackendServer. downloadIssue
 * registers a device, refreshes the token and opens issue 1001 until it is fully downloaded. The
 * article reader's popup menu then opens the TTS playlist. Robolectric's TextToSpeech shadow acts
 * as the engine: the test reports it ready by hand, then checks its spokenTextList together with
 * the service's media items and foreground state. reportRunning fakes the running TTSAudioService,
 * so both the playlist and the reader show the bar whose colours, layout and sheet states are
 * checked. waitFor drives the main looper with a 20 s deadline. tearDown clears the binding
 * property, the service list, the backend and the Room singleton.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.audio.playlist.AudioListAdapter
import app.issue.open.IssueOpenMetaData
import app.tts.ui.MiniPlayerFragment
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import backend.BackendServer
import com.google.android.material.bottomsheet.BottomSheetBehavior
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWebView
import java.time.Duration
import java.util.Locale

/**
 * J13: an article of a downloaded issue is read aloud. The read-aloud playlist, opened from the
 * article reader's menu, reads the article through the app's TTS player and TTSAudioService on
 * Android's TextToSpeech (Robolectric's shadow is the engine: it reports itself ready and speaks);
 * the TTS bar shows the article and pauses and resumes the reading. Back in the reader, the bar and its player
 * take the reader's colours, and its dark mode darkens them; in both the player's title reads well on its ground.
 * Collapsed, the bar takes from the article only its own height; drawn out, the bar's sheet shows the player over the
 * article, whose playlist button shows the article list in it until the sheet closes.
 */
@RunWith(RobolectricTestRunner::class)
class AudioTTSPlaylistActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    /**
     * The component is read once, and every provider used below comes from it.
     */
    private val component = app.component()

    @After
    fun tearDown() {
        // Runs before the backend stops and before the database is dropped, as the first step of
        // the teardown.
        SignInSupport.endIssueEvents()
        System.clearProperty("robolectric.bindRealServices")
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(emptyList())
        backend.stop()
        MpsRoomDb.instance?.close()
        MpsRoomDb.instance = null
    }

    @Test
    fun anArticleIsReadAloudThroughTheServiceAndTheBarPausesAndResumesIt() {
        // The device binds the app's own services for real (the TTS player binds TTSAudioService).
        System.setProperty("robolectric.bindRealServices", "true")
        // The engine has the reading language (TTS_READING_LANGUAGE) installed with an offline voice.
        val german = Locale.forLanguageTag("de")
        // The engine shadow has to report the language as available, or it is treated as missing.
        ShadowTextToSpeech.addLanguageAvailability(german)
        // The fifth argument, false, marks the voice as not needing a network connection.
        ShadowTextToSpeech.addVoice(Voice("de-de-x-local", german, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        val article = downloadIssue()
        // The reader reads one article at a time (the read-aloud settings' autoplay switch is off).
        component.preferenceStoreProvider.get().prefs.edit().putBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", false).commit()

        // The article in the reader (with the extras the issue opener gives it); its menu's read-aloud row opens the
        // read-aloud playlist.
        val readerIntent = Intent(app, ArticleReaderActivity::class.java)
            .putExtra("BUNDLE_ISSUE_ID", "1001")
            .putExtra("BUNDLE_NEWSITEM_ID", article.id)
            .putExtra("BUNDLE_IS_HTMLONLY", false)
            .putExtra("BUNDLE_SHOWEPAPERBUTTON", true)
            .putExtra("BUNDLE_ARTICLE_TILES_MODE", false)
        // The reader screen controller is kept so that the reader can be stopped and later
        // restarted, rather than rebuilt.
        val readerScreen = Robolectric.buildActivity(ArticleReaderActivity::class.java, readerIntent).setup()
        val reader = readerScreen.get()
        // Waits until the reader has loaded its news items, so that the menu rows exist.
        runBlocking { waitFor { reader.newsItemsData } }
        shadowOf(reader).clickMenuItem(R.id.action_popup_menu)
        // The popup's content view holds one child per menu row.
        val menu = reader.popupWindowMenu.popupWindow!!.contentView as ViewGroup
        // The row at index 1 is the read-aloud row, and its ll_option view takes the click.
        menu.getChildAt(1).requireViewById<View>(R.id.ll_option).performClick()
        val intent = shadowOf(reader).nextStartedActivity
        // The reader is paused and stopped but not destroyed, so restart can bring it back later.
        readerScreen.pause().stop()
        val controller = Robolectric.buildActivity(AudioTTSPlaylistActivity::class.java, intent).setup()
        val activity = controller.get()
        // Waits for the TextToSpeech instance that the playlist's player creates.
        val engine = runBlocking { waitFor { ShadowTextToSpeech.getLastTextToSpeechInstance() } }
        // The engine service reports that it is ready.
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Idling runs the speak call that was queued once the engine was ready.
        shadowOf(Looper.getMainLooper()).idle()
        val tts = shadowOf(engine)

        // The article (its text file from the issue's download) is read, and TTSAudioService plays it: it holds the
        // article in its media session's items and runs in the foreground with its notification.
        val text = tts.spokenTextList.single()
        // The spoken text starts with the article title and contains its lead; on failure the
        // message shows the whole text.
        assertTrue(text, text.startsWith(article.title!!) && text.contains(article.lead!!))
        // The service is there only after real binding has connected it to the controller.
        val service = component.ttsAudioControllerProvider.get().audioService!!
        // The service's media items are keyed by the article's id.
        assertEquals(article.title, service.mediaItems[article.id]!!.description.title.toString())
        // The notification id that the service last passed to startForeground.
        assertEquals(4733, shadowOf(service).lastForegroundNotificationId)
        val playlist = activity.findViewById<RecyclerView>(R.id.tts_playlist_recycler_view)!!.adapter as AudioListAdapter
        // Exactly one row is marked as selected, and it is the article being read.
        assertEquals(article.title, playlist.items.first { it.selectedItem }.title)

        // The device reports the running service, so the screen shows the TTS bar when it comes back.
        reportRunning(TTSAudioService::class.java)
        // Pausing and resuming makes the screen check again for the running service and add the
        // bar.
        controller.pause().resume()
        val bottomContainer = activity.findViewById<FrameLayout>(R.id.tts_playlist_bottom_container)!!
        val bar = bottomContainer.findViewById<AudioTTSMinifiedView>(R.id.audio_tts_minified_view)!!
        // Idling binds the bar's title before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(article.title, bar.binding.extendedViewTitle.text.toString())

        // Play reads the article again (the shadow engine reads it at once)...
        bar.binding.audioPlayButton.performClick()
        // The pause button shows at once after play, before the looper runs.
        assertEquals(View.VISIBLE, bar.binding.audioPauseButton.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, the engine has spoken a second time, because the shadow speaks
        // immediately.
        assertEquals(2, tts.spokenTextList.size)
        // ...and pause, before the reading starts, stops it: nothing more is read.
        bar.binding.audioPlayButton.performClick()
        // Play and pause happen within one looper turn, so the pause comes before the queued
        // reading runs.
        bar.binding.audioPauseButton.performClick()
        assertEquals(View.VISIBLE, bar.binding.audioPlayButton.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        // The engine was stopped, and the count staying at 2 shows that the queued reading never
        // ran.
        assertTrue(tts.isStopped)
        assertEquals(2, tts.spokenTextList.size)

        // Back from the playlist, the reader shows the TTS bar with its player in the reader's light colours...
        controller.pause().stop().destroy()
        // The stopped reader is restarted and resumed, and it picks up the running service's bar.
        readerScreen.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val readerBar = reader.binding.contentContainer.findViewById<AudioTTSMinifiedView>(R.id.audio_tts_minified_view)!!
        // The player fragment is found in the wrapper's child fragments under the tag "c".
        val player = readerBar.wrapperFragment!!.childFragmentManager.findFragmentByTag("c") as app.tts.ui.AudioPlayerFragment
        // Collapsed, the bar takes from the article only its own height: the article ends where the bar starts.
        val pages = reader.binding.recyclerView
        // The pages' bottom in the window equals the bar's top, so the collapsed bar takes only
        // its own height from the article.
        assertEquals(top(pages) + pages.height, top(readerBar.binding.audioBottomsheet))
        assertEquals(reader.getColor(R.color.grey_common_1d), (player.binding.componentPlayer.background as ColorDrawable).color)
        // Requires a contrast ratio of at least 4.5 between the title text and the player's light
        // ground.
        assertTrue(ColorUtils.calculateContrast(player.binding.tvTitle.currentTextColor, reader.getColor(R.color.grey_common_1d)) >= 4.5)
        // ...and its menu's dark mode darkens the toolbar, the bar and the player.
        shadowOf(reader).clickMenuItem(R.id.action_popup_menu)
        val rows = reader.popupWindowMenu.popupWindow!!.contentView as ViewGroup
        // The dark-mode row is found by its label text, using SignInSupport.texts, rather than by
        // its position in the menu.
        val darkMode = (0 until rows.childCount).map { rows.getChildAt(it) }.first { SignInSupport.texts(it).contains(reader.getString(R.string.reader_menu_dark_mode)) }
        darkMode.requireViewById<View>(R.id.ll_option).performClick()
        // Idling applies the dark theme to the toolbar, the bar and the player.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(reader.getColor(R.color.background_color_action_bar_dark), (reader.binding.toolbarBinding.toolbar.background as ColorDrawable).color)
        assertEquals(reader.getColor(R.color.blackBG), (readerBar.binding.audioBottomsheet.background as ColorDrawable).color)
        assertEquals(reader.getColor(R.color.grey_common_1c), (player.binding.componentPlayer.background as ColorDrawable).color)
        // The same 4.5 contrast bound is required on the darker ground.
        assertTrue(ColorUtils.calculateContrast(player.binding.tvTitle.currentTextColor, reader.getColor(R.color.grey_common_1c)) >= 4.5)

        // Drawn out, the sheet shows the player in the bar's place; its playlist button opens the article list
        // over the player, in the wrapper's container, and drawing the sheet in again takes the list away.
        readerBar.sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        shadowOf(Looper.getMainLooper()).idle()
        // When expanded, the minified sheet turns INVISIBLE while the player takes its place.
        assertEquals(View.INVISIBLE, readerBar.binding.audioBottomsheet.visibility)
        // The player shows and starts above the pages' bottom edge, so it lies over the article.
        assertTrue(player.requireView().isShown && top(player.requireView()) < top(pages) + pages.height)
        player.binding.ibPlaylist.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = readerBar.wrapperFragment!!.childFragmentManager.findFragmentByTag(MiniPlayerFragment.TAG)!!
        // The list fragment's view is placed in the wrapper's fragmentContainer.
        assertEquals(R.id.fragmentContainer, (list.requireView().parent as View).id)
        assertTrue(list.requireView().isShown && list.requireView().requireViewById<RecyclerView>(R.id.audio_list).childCount > 0)
        readerBar.sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        shadowOf(Looper.getMainLooper()).idle()
        // Collapsing the sheet removes the list fragment from the wrapper.
        assertTrue(readerBar.wrapperFragment!!.childFragmentManager.findFragmentByTag(MiniPlayerFragment.TAG) == null)
    }

    /** The view's top in its window. */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /** What the device's activity manager reports: the app's service is running. */
    private fun reportRunning(service: Class<*>) {
        val info = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, service) }
        // setServices replaces the list, so only this service counts as running.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(info))
    }

    /** Downloads issue 1001 as the issue opener does (as ArticleReaderActivityTest) and gives its first article. */
    private fun downloadIssue(): app.article2.NewsItem {
        // The trailing slash is added to the backend base URL before it is stored as BASE_URL.
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        // Gives the device a fixed ANDROID_ID before the device id is read.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000013")
        // The WebView shadow reports a current WebView package.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        // External storage reports as mounted for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The external files directory reports 100 000 blocks, of which 50 000 are free and 50 000
        // available, so the download has room.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        val dataManager = component.dataManagerProvider.get()
        runBlocking {
            val deviceId = component.deviceHelperProvider.get().deviceId
            // The id that the backend returns is stored as DEVICE_ID, and the token refresh that
            // follows relies on it.
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", deviceId)).deviceId
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            dataManager.refreshAuthToken()
        }
        // The issue is opened on the main dispatcher without being awaited; it moves forward only
        // while waitFor runs the looper.
        CoroutineScope(Dispatchers.Main).launch {
            component.issueOpenManagerProvider.get().openIssue2("1001", IssueOpenMetaData(), null, null)
        }
        val issue = runBlocking {
            // Waits until the stored issue is marked as fully downloaded, and returns it.
            waitFor { dataManager.databaseHelper.getIssueById("1001")?.takeIf { it.isFullyDownloaded } }
        }
        // Takes the first news item across sub-issues and then sections, in stored order.
        return issue.subIssues.flatMap { it.sections }.flatMap { it.newsItems }.first()
    }

    /** Runs the main looper and waits (up to 20 s) until [value] gives something. */
    private suspend fun <T> waitFor(value: suspend () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // Unlike step, this idles the looper for 50 ms before every check, including the first
            // one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            // Throws IllegalStateException("timed out") once the 20 s real-time deadline has
            // passed.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }
}
