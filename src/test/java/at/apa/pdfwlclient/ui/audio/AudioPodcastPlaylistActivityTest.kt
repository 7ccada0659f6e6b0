/*
 * Drives the podcast playlist screen under Robolectric against a local BackendServer and checks
 * three things: the parsed feed, resuming from a saved position, and live playback through the
 * playback service. openPlaylistController builds the screen from the intent that its own start
 * helper records. It then runs the main looper until the adapter exists and lays out the list, so
 * that row view holders can be looked up. The playback test turns on real service binding and the
 * RealTimeAudioTrack shadow. It advances the looper with step until the player reaches each state,
 * and uses reportRunning so the screen shows the podcast bar. stopBackend undoes all of this
 * shared state after every test.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.audio.playlist.PlaylistItemViewHolder
import app.data2.PodcastProgressReader
import app.feed.FeedParser
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.data.model.PodcastProgress
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedWrapperFragment
import backend.BackendServer
import com.google.android.material.bottomsheet.BottomSheetBehavior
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
import java.time.Duration

/**
 * J14: the podcast playlist, opened as UrlHelper opens it, loads the backend's podcast feed into its list; an episode's
 * details link opens its details; play plays the episode through the playback service with the podcast bar.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPodcastPlaylistActivityTest {

    /**
     * Started in a field initializer, so each test method gets its own server, because JUnit
     * builds a new instance per test; stopBackend stops it.
     */
    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()

    @After
    fun stopBackend() {
        // Cleared so that tests which do not bind real services are not affected by the playback
        // test's setting.
        System.clearProperty("robolectric.bindRealServices")
        // Empties the faked running-services list, so a later screen does not see a service
        // reported as running by an earlier test.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(emptyList())
        backend.stop()
        // The database is a process-wide singleton: the next test starts on its own (as RoomDaoProviderTest does).
        MpsRoomDb.instance?.close()
        // Clearing the reference after close keeps the next test from reaching the closed
        // database.
        MpsRoomDb.instance = null
    }

    /** Opens the playlist as UrlHelper's MPS.playPodcast:// link does and waits for its list. */
    private fun openPlaylist(): AudioPodcastPlaylistActivity = openPlaylistController().get()

    private fun openPlaylistController(): ActivityController<AudioPodcastPlaylistActivity> {
        // A plain caller activity lets the intent built by start be read from its shadow instead
        // of being launched.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AudioPodcastPlaylistActivity.start(caller, backend.baseUrl() + "/feeds/podcast.xml")
        // nextStartedActivity takes the recorded intent off the shadow's queue, so it is read only
        // once.
        val intent = shadowOf(caller).nextStartedActivity
        // setup takes the screen through create, start and resume, which is when it begins
        // fetching the feed.
        val controller = Robolectric.buildActivity(AudioPodcastPlaylistActivity::class.java, intent).setup()
        val activity = controller.get()

        // The feed is fetched and parsed off the main thread; the list is filled back on it.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most 10 s. Each pass runs the work posted to the main thread, then sleeps
        // 20 ms so the background fetch can move on. If time runs out, the loop just exits, and
        // the callers' adapter!! fails.
        while (activity.adapter == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Measuring and laying out the list binds its rows, so findViewHolderForAdapterPosition
        // returns holders for them.
        activity.binding.podcastList.measure(1080, 1920)
        activity.binding.podcastList.layout(0, 0, 1080, 1920)
        return controller
    }

    @Test
    fun loadsThePodcastFeedIntoItsList() {
        val activity = openPlaylist()
        val list = activity.binding.podcastList

        // selectedPlaylist carries the channel title taken from the feed.
        assertEquals("Sample Daily Podcast", activity.selectedPlaylist!!.title)
        // The header row (the episode count), then the two episodes with their audio URLs and durations in seconds.
        val items = activity.adapter!!.items
        // Item 0 is the header, whose title is the episode count: two episodes give "2".
        assertEquals(listOf("2", "Morning briefing", "Weekend talk"), items.map { it.title })
        // For an episode, text holds the enclosure's audio URL, built on the test server's base
        // URL.
        assertEquals(backend.baseUrl() + "/media/podcast/1.wav", items[1].text)
        // Duration is kept as a string of seconds, so "120" is a two-minute episode.
        assertEquals("120", items[2].duration)
        // All three items, the header and both episodes, are laid out as children of the list.
        assertEquals(3, list.childCount)

        // An episode's details link opens its details screen with its title and lead.
        val row = list.findViewHolderForAdapterPosition(1) as app.audio.playlist.PlaylistItemViewHolder
        // Clicking the row's articleReaderView starts the details screen; the test only records
        // the intent, and nothing opens by itself.
        row.binding.articleReaderView.performClick()
        val details = shadowOf(activity).nextStartedActivity
        // The recorded intent is replayed into a real details activity to read its title and lead
        // views.
        val detailsActivity = Robolectric.buildActivity(AudioPodcastDetailsActivity::class.java, details).setup().get()
        assertEquals("Morning briefing", detailsActivity.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("A short sample episode.", detailsActivity.findViewById<TextView>(R.id.lead)!!.text.toString())

        // A feed whose first episode's enclosure names no url is still read: that episode has no audio URL.
        val feed = FeedParser().parseChannel(
            "<rss><channel><title>Feed</title><item><guid>a</guid><title>Without audio</title><enclosure type=\"audio/wav\"/></item>" +
                "<item><guid>b</guid><title>With audio</title><enclosure url=\"http://127.0.0.1/b.wav\"/></item></channel></rss>"
        )!!
        // The parser is called directly on inline XML. The header still counts both items,
        // although the first enclosure has only a type.
        assertEquals(listOf("2", "Without audio", "With audio"), feed.playListItems.map { it.title })
        // Index 1 is the first episode, after the header; with no url attribute its text stays
        // empty.
        assertEquals("", feed.playListItems[1].text)
    }

    @Test
    fun anEpisodeResumesFromItsSavedPosition() {
        // The progress row is stored before the screen opens, so loading the feed can find it
        // under the episode's media id "podcast-1".
        runBlocking { app.component().roomDaoProviderProvider.get().podcastProgressDao.insert(PodcastProgress("podcast-1", 1000)) }
        val activity = openPlaylist()

        // The saved position is read back into the episode; its row shows what is left of its minute.
        assertEquals(1000L, activity.adapter!!.items[1].currentProgress)
        // The second episode has no saved row, so its progress defaults to 0.
        assertEquals(0L, activity.adapter!!.items[2].currentProgress)
        val row = activity.binding.podcastList.findViewHolderForAdapterPosition(1) as app.audio.playlist.PlaylistItemViewHolder
        // The 120 s episode less its saved 1000 leaves just under two minutes, which the row shows
        // in whole minutes as "1 min left".
        assertEquals("1 min left", row.binding.remainingTimeView.text.toString())
    }

    /**
     * Play on an episode's row starts it through the app's podcast player and the playback service; the podcast bar
     * shows it, its pause button stops it and the position is saved; the episode, opened again, plays on from there.
     */
    @Test
    @Config(shadows = [RealTimeAudioTrack::class])
    fun playStartsTheEpisodeInThePlaybackServiceAndItsPositionIsSavedAndResumed() {
        // The device binds the app's own services for real (the podcast player's controller binds PlaybackService).
        System.setProperty("robolectric.bindRealServices", "true")
        // The controller is kept so that the screen can be paused and resumed later, and finally
        // destroyed.
        val controller = openPlaylistController()
        val activity = controller.get()
        val row = activity.binding.podcastList.findViewHolderForAdapterPosition(1) as PlaylistItemViewHolder
        row.binding.playButton.performClick()

        // The looper is run in steps until the episode plays.
        val player = step { activity.audioPlayer.getPlayer()?.takeIf { it.isPlaying } }
        // The player's current item carries the same media id under which its progress is saved.
        assertEquals("podcast-1", player.currentMediaItem!!.mediaId)
        // The playback service, whose session plays it, is started as the device's foreground media service.
        assertEquals(PlaybackService::class.java.name, shadowOf(app).peekNextStartedService()?.component?.className)

        // The screen shows the podcast bar when it comes back while the playback service runs.
        reportRunning(PlaybackService::class.java)
        // Pausing and resuming makes the screen check again whether the service runs, now with the
        // faked report in place.
        controller.pause().resume()
        val bar = activity.binding.bottomContainer.findViewById<AudioPodcastMinifiedView>(R.id.audio_podcast_minified_view)!!
        assertEquals("Morning briefing", bar.binding.extendedViewTitle.text.toString())
        assertEquals(View.VISIBLE, bar.binding.audioPauseButton.visibility)

        // Collapsed, the bar is as tall as its controls; drawn out, its player lies at the screen's bottom, below the
        // toolbar, and drawn in again the bar comes back.
        shadowOf(Looper.getMainLooper()).idle()
        // The decor view's height is used as the screen height for the layout checks that follow.
        val screen = activity.window.decorView.height
        assertTrue("${bar.binding.audioBottomsheet.height} of $screen", bar.binding.audioBottomsheet.height < screen / 2)
        // The whole collapsed bar shows, down to the screen's bottom.
        val sheet = bar.binding.audioBottomsheet
        // The sheet's top on screen plus its height must equal the screen height, so its bottom
        // edge sits on the screen's bottom.
        assertEquals(screen, IntArray(2).also { sheet.getLocationOnScreen(it) }[1] + sheet.height)
        bar.sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        // Idling lets the bottom sheet behavior settle into the new state and lay out the player.
        shadowOf(Looper.getMainLooper()).idle()
        val expanded = bar.wrapperFragment!!.childFragmentManager.findFragmentByTag(AudioSharedWrapperFragment.TAG_PODCAST_PLAYER)!!.requireView()
        val toolbar = activity.binding.toolbarBinding.toolbar
        val top = IntArray(2).also { expanded.getLocationOnScreen(it) }[1]
        // The expanded player's top must be at or below the toolbar's bottom edge.
        assertTrue("$top", top >= IntArray(2).also { toolbar.getLocationOnScreen(it) }[1] + toolbar.height)
        assertEquals(screen, top + expanded.height)
        bar.sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bar.binding.audioBottomsheet.isShown)

        // Pause stops it; the position it stopped at is saved.
        bar.binding.audioPauseButton.performClick()
        // Reuses the player found above and waits until playWhenReady turns false after pause.
        step { player.takeIf { !it.playWhenReady } }
        assertEquals(View.VISIBLE, bar.binding.audioPlayButton.visibility)
        val dao = app.component().roomDaoProviderProvider.get()
        // Each call reads the stored position again, in the background through
        // PodcastProgressReader, so repeated calls see later writes.
        val savedPosition = { runBlocking { dao.runInBackground { PodcastProgressReader("podcast-1", dao).execute() } } }
        // Waits until pause has stored a position above zero.
        step { savedPosition().takeIf { it > 0 } }

        // The bar's close button ends the player (which saves where the episode stands); the episode, opened again,
        // plays on from the saved position.
        bar.binding.extendedViewCloseButton.performClick()
        // step only stops on a non-null value, so takeIf turns false into null and the loop goes
        // on until the player is released.
        step { (activity.audioPlayer.getPlayer() == null).takeIf { it } }
        // The released player's position is written in the background.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        val saved = savedPosition().toLong()
        // RealTimeAudioTrack plays at clock speed, so only a little of the episode has passed: the
        // position is above zero and under a minute.
        assertTrue("$saved", saved in 1 until 60_000)
        // The first screen is fully destroyed before the playlist is opened again.
        controller.pause().stop().destroy()
        val again = openPlaylist()
        // The reopened list reads back exactly the position that the release wrote.
        assertEquals(saved, again.adapter!!.items[1].currentProgress)
        (again.binding.podcastList.findViewHolderForAdapterPosition(1) as PlaylistItemViewHolder).binding.playButton.performClick()
        val resumed = step { again.audioPlayer.getPlayer()?.takeIf { it.currentMediaItem?.mediaId == "podcast-1" } }
        // Playback resumes at or after the saved position, and never from the start.
        assertTrue("${resumed.currentPosition}", resumed.currentPosition >= saved)
        // Drawn out, the player's close button (its X) draws it in, ends the player and takes the bar away.
        val againBar = again.binding.bottomContainer.findViewById<AudioPodcastMinifiedView>(R.id.audio_podcast_minified_view)!!
        againBar.sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        // Idling lets the sheet expand, so that the player fragment and its view exist.
        shadowOf(Looper.getMainLooper()).idle()
        againBar.wrapperFragment!!.childFragmentManager.findFragmentByTag(AudioSharedWrapperFragment.TAG_PODCAST_PLAYER)!!
            .requireView().findViewById<View>(R.id.iv_previous)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, againBar.sheetBehavior!!.state)
        assertEquals(null, again.audioPlayer.getPlayer())
        // Ending the player removes the bar, leaving the bottom container with no children.
        assertEquals(0, again.binding.bottomContainer.childCount)
        // The player ends as the bar's close button ends it, and the service with it.
        again.audioPlayer.release()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
    }

    /** What the device's activity manager reports: the app's service is running. */
    private fun reportRunning(service: Class<*>) {
        // The service's ComponentName is built on the app's package, matching the name the screen
        // looks for.
        val info = ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, service) }
        // setServices replaces the whole list, so only this service is reported as running.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(info))
    }

    /** Steps the looper's clock 10 ms at a time (the player's thread works on it) until [value] gives something. */
    private fun <T> step(value: () -> T?): T {
        // The deadline is real wall-clock time, 20 s, not looper time.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // value is checked before any idling, so a state that already holds returns at once.
            value()?.let { return it }
            // Advances the looper's clock by 10 ms and runs the tasks that fall due, such as
            // messages from the player's thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Once the deadline passes, check throws IllegalStateException("timed out") and the
            // test fails.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Sleeping in real time gives the player's own threads room to make progress between
            // steps.
            Thread.sleep(10)
        }
    }
}
