/*
 * Runs two journeys from the dashboard to a player against a local BackendServer, with the app
 * signed in and the tracked app state cleared before each test and restored after. Setup also
 * registers an H.264 decoder in Robolectric's codec list; teardown removes it and shuts the main
 * screen, so no codecs or subscriptions carry over to the next test. Each test points a widget at
 * this run's backend, reports the network and polls with idleUntil until data has loaded. It then
 * taps the first pager page, picks out the started intent and builds the target activity from it.
 */
package at.apa.pdfwlclient.ui.video

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.AppState
import app.util.AppStateTracker
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView
import backend.BackendServer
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration
import signin.SignInSupport

/**
 * Video: a tap on a video of the dashboard's video cast widget opens it in VideoActivity, whose Media3 player
 * plays the stand-in's short MP4 (Robolectric's device has no decoders: an H.264 one that hands its input on is
 * registered, as a device has one); a tap on a stream of the live video widget opens the client settings' video
 * player page for it in WebVideoActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoActivityTest {

    /**
     * Kept so teardown can stop and destroy the main screen; it stays null when a test fails
     * before building it, which the safe calls in stopBackend allow.
     */
    private var mainScreen: ActivityController<MainActivity>? = null

    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp
    private var appStateBefore: AppState? = null

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        SignInSupport.prepare(app, backend, "5a1e0c0de0000004")
        // The tracker's state is process-wide: it is saved here and put back in stopBackend, so
        // the null set for this test does not leak into later ones.
        appStateBefore = AppStateTracker.appState
        AppStateTracker.appState = null
        // The capabilities advertise a baseline-profile AVC decoder up to level 5.1 with flexible
        // YUV420 output; without a listed decoder the player has none to pick for the video track.
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val level = MediaCodecInfo.CodecProfileLevel().apply {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
            this.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false)
                .setProfileLevels(arrayOf(level))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // The decoder has 64 * 1024 = 65,536-byte input and output buffers and copies each input
        // buffer straight to its output, so decoding succeeds without producing real frames.
        ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
    }

    @After
    fun stopBackend() {
        // The main screen stopped and destroyed ends its app-wide subscriptions (the deep link and push buses).
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
        AppStateTracker.appState = appStateBefore
        // Codec list and decoder registrations live in static shadow state, so both are cleared
        // here or they would persist into the next test.
        ShadowMediaCodecList.reset()
        ShadowMediaCodec.clearCodecs()
    }

    /**
     * Polls done against real time for up to 20 seconds: each round advances the main looper 50 ms
     * and sleeps 20 ms so background work can finish. On timeout it returns quietly and leaves the
     * failure to the assertion that follows.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun aVideoCastItemPlaysInTheVideoScreen() {
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen!!.get()
        // Runs pending main-thread work so the dashboard's widgets exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val cast = main.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7fd)!!.getChildAt(0) as WidgetViewVideoCast
        // The widget's feed setting names the backend on its usual port: this run's backend listens on another one.
        cast.widget.url = backend.baseUrl() + "/feeds/videocast.xml"
        val cm = main.getSystemService(ConnectivityManager::class.java)!!
        // Robolectric's ConnectivityManager does not call back on its own, so every registered
        // callback is told the active network is available, which the widget's load waits on.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        idleUntil { cast.videoCastPagerAdapter.items.isNotEmpty() }
        assertTrue(cast.videoCastPagerAdapter.items.isNotEmpty())

        // A tap on the first video's page.
        val pager = cast.findViewById<AutoScrollViewPager2>(R.id.view_pager)!!.pager
        // An unlaid-out pager has no child views; measuring and laying it out at 720 by 480 pixels
        // makes its RecyclerView bind position 0, so that view holder can be found and clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 720, 480)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val shadowApp = shadowOf(app)
        var started: android.content.Intent? = null
        idleUntil {
            // (The main screen's own starts before the tap, such as the region choice, are passed over.)
            generateSequence { shadowApp.nextStartedActivity }.firstOrNull { it.component?.className == VideoActivity::class.java.name }
                ?.let { started = it }
            started != null
        }
        assertEquals(VideoActivity::class.java.name, started!!.component!!.className)
        // The extra must lie under this run's /media/video/ path, which shows the URL came from
        // the loaded feed item.
        assertTrue(started!!.getStringExtra("BUNDLE_VIDEO_URL")!!.startsWith(backend.baseUrl() + "/media/video/"))

        // Building the activity from the captured intent gives it the same extras the real start
        // carried.
        val video = Robolectric.buildActivity(VideoActivity::class.java, started).setup().get()
        idleUntil { video.wasPlaying }
        assertTrue("the video plays", video.wasPlaying)
        assertEquals(View.GONE, video.findViewById<View>(R.id.loadingProgressBar)!!.visibility)
    }

    @Test
    fun aLiveVideoOpensInTheWebVideoScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { mainScreen = it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val live = main.findViewById<WidgetWrapperView>(R.id.dashboard_widget_wrapper_7ff)!!.getChildAt(0) as WidgetViewLiveVideo
        live.widget.url = backend.baseUrl() + "/feeds/livevideo.xml"
        live.reload()
        val cm = main.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        // The main screen syncs the client settings, which name the video player page.
        val settings = app.component().clientSettingsHelperProvider.get()
        // Both the items and the synced settings are needed before the tap, because the opened URL
        // is built on the settings' player page.
        idleUntil { live.liveVideoPagerAdapter.items.isNotEmpty() && settings.settings.widgetVideoServicePlayerUrl.isNotEmpty() }

        val pager = live.findViewById<AutoScrollViewPager2>(R.id.widget_view_live_video__pager)!!.pager
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 720, 480)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val shadowApp = shadowOf(app)
        var started: android.content.Intent? = null
        idleUntil {
            generateSequence { shadowApp.nextStartedActivity }.firstOrNull { it.component?.className == WebVideoActivity::class.java.name }
                ?.let { started = it }
            started != null
        }
        val guid = (live.liveVideoPagerAdapter.data[0] as app.livevideo.LiveVideoItem).guid
        // The expected URL is the player page with the first item's guid as its query, baseUrl +
        // "/web/video-player.html?guid=" + guid.
        assertEquals(backend.baseUrl() + "/web/video-player.html?guid=" + guid, started!!.getStringExtra("BUNDLE_VIDEO_URL"))

        val player = Robolectric.buildActivity(WebVideoActivity::class.java, started).setup().get()
        // The WebView shadow records the last URL passed to loadUrl, so this shows the screen
        // loaded the intent's URL unchanged.
        assertEquals(started!!.getStringExtra("BUNDLE_VIDEO_URL"), shadowOf(player.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }
}
