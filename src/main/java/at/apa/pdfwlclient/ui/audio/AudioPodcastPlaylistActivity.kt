/*
 * Loads a podcast feed and lists its episodes, keeping each row in step with a shared audio
 * player. onCreate injects dependencies, registers for player callbacks, sets up the toolbar and
 * hidden player container, then launches a coroutine asking the presenter to open the URL from the
 * intent. When onAudioPlayerObjectParsed receives the feed, it builds the adapter, connects its
 * buttons to the player and shows the container. Later player callbacks mark, clear or update rows
 * through that adapter. onResume attaches the mini player, whose show and hide callbacks slide the
 * player container.
 */
package at.apa.pdfwlclient.ui.audio

import at.apa.pdfwlclient.R

import app.util.DateHelper
import app.util.DeviceHelper
import at.apa.pdfwlclient.data.model.AudioPlayerObject

import app.mvp.BaseActivity

import databinding.ActivityAudioPodcastPlaylistBinding

import app.audio.playlist.AudioListAdapter as AudioPodcastPlaylistAdapter
import app.audio.playlist.AudioPodcastPlaylistPresenter
import app.audio.playlist.PodcastPlayerInitializer as PlayerInitializer
import app.audio.AudioPlayerController as AudioPlayer
import app.audio.PlayerConnectionListener as AudioPlayerListener
import app.audio.AudioPlayerUiState

import app.audio.playback.TtsAudioController


import androidx.recyclerview.widget.LinearLayoutManager

import timber.log.Timber

import app.stats.StatsWrapperDefault as StatTrackingEvent
import app.stats.StatisticsManager as StatsManager

import at.apa.external.statistic.shared.StatsEvent as StatTrackingID

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.core.view.isInvisible
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.launch

class AudioPodcastPlaylistActivity : BaseActivity(), AudioPlayerListener {

    @Inject internal lateinit var audioPodcastPlaylistPresenter: AudioPodcastPlaylistPresenter
    @Inject internal lateinit var dateHelper: DateHelper
    @Inject internal lateinit var mDeviceHelper: DeviceHelper
    @Inject internal lateinit var statsManager: StatsManager
    @Inject internal lateinit var audioPlayer: AudioPlayer
    @Inject internal lateinit var ttsAudioController: TtsAudioController

    lateinit var binding: ActivityAudioPodcastPlaylistBinding
    /**
     * Stays null until onAudioPlayerObjectParsed runs, so every player callback below reaches it
     * with a safe call and does nothing before the feed is shown.
     */
    var adapter: AudioPodcastPlaylistAdapter? = null
    /**
     * Holds the most recently parsed feed, replaced on each call to onAudioPlayerObjectParsed.
     */
    var selectedPlaylist: AudioPlayerObject? = null
    /**
     * Read from the BUNDLE_PODCAST_URL extra; when the extra is absent, no feed is requested and
     * the list stays empty.
     */
    private var podcastUrl: String? = null

    private val playerInitializer = PlayerInitializer(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because the injected lateinit fields used below throw if they are read
        // before injection.
        activityComponent.inject(this)
        // The rows follow the shared player through this screen's callbacks (removed in onDestroy
        // by the same key).
        audioPlayer.registerCallback("AudioPodcastPlaylistActivity", this)

        binding = ActivityAudioPodcastPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(this, binding.toolbarBinding.toolbar, contentView = binding.playerContainer)
        // The view is attached here, before openPodcast is launched further down, so results from
        // the presenter have a view to reach.
        audioPodcastPlaylistPresenter.attachView(this)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        // setSupportActionBar was called on the line above, so the action bar is non-null here.
        // The title is blanked because the podcast title goes into the toolbar's own title view.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        hideProgress()
        // Invisible rather than gone, so the container keeps its layout space until
        // onAudioPlayerObjectParsed reveals it.
        binding.playerContainer.isInvisible = true

        // Tablet layout: inset the player container and raise it above the content
        if (resources.getBoolean(R.bool.isTablet)) {
            // The first two padding values become the left and right margins. The top margin
            // equals the action bar height, so the container starts below the toolbar.
            val contentPadding = viewUtil.calculateContentPadding()
            (binding.playerContainer.layoutParams as FrameLayout.LayoutParams).setMargins(
                contentPadding[0], viewUtil.getActionBarSize(), contentPadding[1], 0
            )
            binding.playerContainer.setBackgroundColor(getColor(R.color.colorPrimaryDarker))
            binding.playerContainer.elevation = viewUtil.dpToPx(8f).toFloat()
            // The bottom container gets 12dp against the player container's 8dp, so the mini
            // player draws above the list area.
            binding.bottomContainer.elevation = viewUtil.dpToPx(12f).toFloat()
        }

        podcastUrl = intent.getStringExtra("BUNDLE_PODCAST_URL")
        statsManager.sendStatistic(StatTrackingEvent(StatTrackingID.AudioPlayerPodcast))

        // The presenter call runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed first.
        podcastUrl?.let { url ->
            lifecycleScope.launch { audioPodcastPlaylistPresenter.openPodcast(url) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Uses the same key string as registerCallback in onCreate. With a different key, the
        // listener would stay registered after destruction.
        audioPlayer.removeCallback("AudioPodcastPlaylistActivity")

        audioPodcastPlaylistPresenter.detachView()
    }

    /**
     * Shows the parsed podcast: its title in the toolbar and its episodes (after the header row)
     * in the list.
     */
    fun onAudioPlayerObjectParsed(audioPlayerObject: AudioPlayerObject) {
        selectedPlaylist = audioPlayerObject
        binding.toolbarBinding.title.text = audioPlayerObject.title
        val playlistAdapter = AudioPodcastPlaylistAdapter(true, this, dateHelper, mDeviceHelper)
        // The episode's details link opens its details screen; its row and play and pause buttons
        // go to the player.
        playlistAdapter.onItemButtonClick = { item -> AudioPodcastDetailsActivity.start(this, item.title, item.lead) }
        // Runs before the adapter is attached and filled, so the row and button handlers are in
        // place when rows first bind.
        playerInitializer.bindPodcastListeners(playlistAdapter, audioPlayer)
        binding.podcastList.layoutManager = LinearLayoutManager(this)
        binding.podcastList.adapter = playlistAdapter
        playlistAdapter.setData(audioPlayerObject.playListItems, binding.podcastList)
        adapter = playlistAdapter
        binding.playerContainer.isInvisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the mini player is set up again each time the screen returns to
        // the foreground.
        setupMinifiedPlayer(
            binding.bottomContainer,
            { updatePlayerVisibility(true) },
            { updatePlayerVisibility(false) }
        )
    }

    /**
     * A value of true pushes the player container down by mini_player_height to leave room for the
     * mini player. A value of false removes the mini player's views and resets the translation to
     * 0.
     */
    fun updatePlayerVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.playerContainer.animate().translationY(
                resources.getDimension(R.dimen.mini_player_height)
            )
            return
        }
        binding.bottomContainer.removeAllViews()
        binding.playerContainer.animate().translationY(0f)
    }

    override fun onPlayerReleased() {
        Timber.d("Audio -> onPodcastStop AudioPodcastPlaylistActivity")
        // When no row is selected, selectedIndex is null and nothing changes. Otherwise only that
        // row loses its selected and playing flags and is redrawn.
        adapter?.let { currentAdapter ->
            currentAdapter.selectedIndex?.let { index ->
                val item = currentAdapter.items[index]
                item.selectedItem = false
                item.currentlyPlaying = false
                currentAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        // This callback, onMediaMetadataChanged and onPlayerConnected all pass the player state to
        // the adapter, which decides which row is marked.
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected AudioPodcastPlaylistActivity, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onProgressSaved(progressInMillis: Long, playlistItemId: String) {
        Timber.d("Audio -> onProgressSaved AudioPodcastPlaylistActivity, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")
        adapter?.let { currentAdapter ->
            currentAdapter.indexByStreamKey[playlistItemId]?.let {
                currentAdapter.items[it].currentProgress = progressInMillis
            }
        }
    }

    fun onPlaylistItemPlayingChanged(playlistItemId: String, playing: Boolean) {
    }

    companion object {
        /** Opens the playlist of the podcast feed at podcastUrl (read back in onCreate). */
        fun start(context: Context, podcastUrl: String) {
            // The extra key matches the one read in onCreate.
            context.startActivity(
                Intent(context, AudioPodcastPlaylistActivity::class.java).putExtra("BUNDLE_PODCAST_URL", podcastUrl)
            )
        }
    }

}
