package at.apa.pdfwlclient.ui.audio

import at.apa.pdfwlclient.R

import app.util.DateHelper
import app.util.DeviceHelper
import helper.Extensions

import app.mvp.BaseActivity

import databinding.ActivityAudioPodcastPlaylistBinding

import podcast.AudioPodcastPlaylistAdapter
import app.audio.playlist.AudioPodcastPlaylistPresenter
import podcast.AudioPodcastPlaylistView
import podcast.PlayerInitializer

import audioplayer.AudioPlayer
import audioplayer.AudioPlayerListener
import app.audio.AudioPlayerUiState

import app.audio.playback.TtsAudioController

import app.push.ArticleInfo

import timber.log.Timber

import statistics.StatTrackingEvent
import statistics.StatsManager

import tracking.StatTrackingID

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.core.view.isInvisible
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Playlist screen for one podcast, driven by the presenter, whose rows follow the shared player's
 * state through its listener callbacks.
 */
class AudioPodcastPlaylistActivity : BaseActivity(), AudioPlayerListener, AudioPodcastPlaylistView {

    @Inject internal lateinit var audioPodcastPlaylistPresenter: AudioPodcastPlaylistPresenter
    @Inject internal lateinit var dateHelper: DateHelper
    @Inject internal lateinit var mDeviceHelper: DeviceHelper
    @Inject internal lateinit var statsManager: StatsManager
    @Inject internal lateinit var audioPlayer: AudioPlayer
    @Inject internal lateinit var ttsAudioController: TtsAudioController

    private lateinit var binding: ActivityAudioPodcastPlaylistBinding
    private var adapter: AudioPodcastPlaylistAdapter? = null
    private var articleInfo: ArticleInfo? = null
    private var podcastUrl: String? = null

    private val playerInitializer = PlayerInitializer(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any injected field is used, starting with the presenter
        // attach a few lines down.
        getActivityComponent().inject(this)

        binding = ActivityAudioPodcastPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(binding.toolbarBinding.toolbar, binding.playerContainer)
        audioPodcastPlaylistPresenter.attachView(this)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        // The toolbar is set as the action bar on the line above, so these non-null assertions
        // hold.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        hideProgress()
        // Kept invisible but still laid out, so the tablet margins below apply before it is first
        // shown.
        binding.playerContainer.isInvisible = true

        // Tablet layout: inset the player container and raise it above the content
        if (resources.getBoolean(R.bool.isTablet)) {
            val contentPadding = viewUtil.calculateContentPadding()
            (binding.playerContainer.layoutParams as FrameLayout.LayoutParams).setMargins(
                contentPadding[0], viewUtil.actionBarSize, contentPadding[1], 0
            )
            binding.playerContainer.setBackgroundColor(getColor(R.color.colorPrimaryDarker))
            binding.playerContainer.elevation = viewUtil.dpToPx(8f)
            binding.bottomContainer.elevation = viewUtil.dpToPx(12f)
        }

        podcastUrl = intent.getStringExtra("BUNDLE_PODCAST_URL")
        statsManager.sendStatistic(StatTrackingEvent(StatTrackingID.AudioPlayerPodcast))

        // Without the podcast URL extra nothing is loaded and the list stays empty; the statistic
        // is still sent.
        podcastUrl?.let { url ->
            lifecycleScope.launch { audioPodcastPlaylistPresenter.loadPodcast(url) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy(), so player callbacks can still reach this activity until
        // this line; the listener is removed by this string key.
        audioPlayer.removeListener("AudioPodcastPlaylistActivity")

        // The shared player is released only when the device helper says playback should stop, so
        // audio may keep playing after this screen closes.
        if (mDeviceHelper.shouldStopPlayback(this)) {
            audioPlayer.release()
        }

        audioPodcastPlaylistPresenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Set up on every resume, so the mini player reflects a session that started or ended
        // while another screen was in front.
        setupMiniPlayer(
            binding.bottomContainer,
            { updatePlayerVisibility(true) },
            { updatePlayerVisibility(false) }
        )
    }

    fun updatePlayerVisibility(isVisible: Boolean) {
        if (isVisible) {
            // Shifts the player container by the mini player height so the bar below does not
            // cover it; hiding slides it back to 0.
            Extensions.animateTranslationY(
                binding.playerContainer, null, resources.getDimension(R.dimen.mini_player_height), 7
            )
            return
        }
        // The hide path also empties the bottom container, which the show path leaves alone.
        binding.bottomContainer.removeAllViews()
        Extensions.animateTranslationY(binding.playerContainer, null, 0f, 7)
    }

    override fun onPodcastStop() {
        Timber.d("Audio -> onPodcastStop AudioPodcastPlaylistActivity")
        adapter?.let { currentAdapter ->
            currentAdapter.selectedIndex?.let { index ->
                val item = currentAdapter.items[index]
                item.isSelected = false
                item.isPlaying = false
                // The item fields are changed in place, so the row only redraws after this notify
                // call.
                currentAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        Extensions.Timber.d("Audio -> onMediaMetadataChange AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Extensions.Timber.d("Audio -> onPlayerConnected AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onProgressSaved(progressInMillis: Long, playlistItemId: String) {
        Extensions.Timber.d("Audio -> onProgressSaved AudioPodcastPlaylistActivity, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")
        adapter?.let { currentAdapter ->
            currentAdapter.indexByStreamKey[playlistItemId]?.let {
                currentAdapter.items[it].progressInMillis = progressInMillis
            }
        }
    }

    override fun onPlaylistItemPlayingChanged(playlistItemId: String, playing: Boolean) {
    }

}
