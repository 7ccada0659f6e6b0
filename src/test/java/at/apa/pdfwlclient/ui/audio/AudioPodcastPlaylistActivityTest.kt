package at.apa.pdfwlclient.ui.audio

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.model.PodcastProgress
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J14: the podcast playlist, opened as UrlHelper opens it, loads the backend's podcast feed into its list; an episode's
 * details link opens its details.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPodcastPlaylistActivityTest {

    private val backend = BackendServer(0).start()

    @After
    fun stopBackend() = backend.stop()

    /** Opens the playlist as UrlHelper's MPS.playPodcast:// link does and waits for its list. */
    private fun openPlaylist(): AudioPodcastPlaylistActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AudioPodcastPlaylistActivity.start(caller, backend.baseUrl() + "/feeds/podcast.xml")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(AudioPodcastPlaylistActivity::class.java, intent).setup().get()

        // The feed is fetched and parsed off the main thread; the list is filled back on it.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.adapter == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        activity.binding.podcastList.measure(1080, 1920)
        activity.binding.podcastList.layout(0, 0, 1080, 1920)
        return activity
    }

    @Test
    fun loadsThePodcastFeedIntoItsList() {
        val activity = openPlaylist()
        val list = activity.binding.podcastList

        assertEquals("Sample Daily Podcast", activity.selectedPlaylist!!.title)
        // The header row (the episode count), then the two episodes with their audio URLs and durations in seconds.
        val items = activity.adapter!!.items
        assertEquals(listOf("2", "Morning briefing", "Weekend talk"), items.map { it.title })
        assertEquals(backend.baseUrl() + "/media/podcast/1.wav", items[1].text)
        assertEquals("4", items[2].duration)
        assertEquals(3, list.childCount)

        // An episode's details link opens its details screen with its title and lead.
        val row = list.findViewHolderForAdapterPosition(1) as app.audio.playlist.PlaylistItemViewHolder
        row.binding.articleReaderView.performClick()
        val details = shadowOf(activity).nextStartedActivity
        val detailsActivity = Robolectric.buildActivity(AudioPodcastDetailsActivity::class.java, details).setup().get()
        assertEquals("Morning briefing", detailsActivity.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("A short sample episode.", detailsActivity.findViewById<TextView>(R.id.lead)!!.text.toString())
    }

    @Test
    fun anEpisodeResumesFromItsSavedPosition() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        runBlocking { app.component().roomDaoProviderProvider.get().podcastProgressDao.insert(PodcastProgress("podcast-1", 1000)) }
        val activity = openPlaylist()

        // The saved position is read back into the episode; its row shows what is left of its 2 seconds.
        assertEquals(1000L, activity.adapter!!.items[1].currentProgress)
        assertEquals(0L, activity.adapter!!.items[2].currentProgress)
        val row = activity.binding.podcastList.findViewHolderForAdapterPosition(1) as app.audio.playlist.PlaylistItemViewHolder
        assertEquals("Audio remaining time: 1 Minutes", row.binding.remainingTimeView.text.toString())
    }
}
