package app.audio.podcast

import android.os.Bundle
import app.audio.AudioPlayerController
import app.audio.AudioPlayerUiState
import app.audio.PlayerConnectionListener
import app.livecontent.AppServices
import app.push.ArticleInfo
import app.push.PlaylistItem
import app.util.logDebug
import timber.log.Timber
import ui.audio.AudioListFragment

/**
 * Playlist screen. It mirrors player state into the adapter's selected item and keeps per-item
 * progress in sync with saved progress.
 */
class PodcastPlaylistFragment : AudioListFragment(), PlayerConnectionListener {

    lateinit var audioPlayer: AudioPlayerController

    /**
     * The value 10 is passed to AppServices as given.
     */
    val appServices = AppServices(10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.run {
            viewUtil = viewUtil()
            dateUtil = dateUtil()
            deviceHelper = deviceHelper()
            preferencesHelper = preferenceStore()
            audioPlayer = audioPlayer()
        }

    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected $logTag, audioPlayerUiState=$audioPlayerUiState")
        // Currently selected item is updated in the playlist fragment
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange $logTag, audioPlayerUiState=$audioPlayerUiState")
        // Currently selected item is updated in the playlist fragment
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged $logTag, audioPlayerUiState=$audioPlayerUiState")
        adapter?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onItemLoadingChanged(playlistItemId: String, isLoading: Boolean) = Unit

    override fun onPlayerReleased() = Unit

    /**
     * The list UI state is read straight from the shared player, not cached here.
     */
    override fun getUiState(): ArticleInfo = audioPlayer.mediaInfo

    override fun onProgressSaved(progressInMillis: Long, playlistItemId: String) {
        Timber.d("Audio -> onProgressSaved AudioPodcastPlaylistActivity, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis"
        )
        // Progress for ids not in indexByStreamKey is ignored. A match updates the item in place
        // without notifying the adapter.
        adapter?.let { playlistAdapter ->
            playlistAdapter.indexByStreamKey[playlistItemId]?.let { position ->
                val playlistItem = playlistAdapter.items[position] as PlaylistItem
                playlistItem.progressInMillis = progressInMillis
            }
        }
    }

    override fun refreshData() {
        // Registration happens on refresh and is undone in releaseResources under the same logTag
        // key.
        audioPlayer.registerCallback(logTag, this)
    }

    override fun loadItems() {
        adapter?.apply {
            appServices.bindPodcastListeners(this, audioPlayer)
            // Item taps always go through seekToPlaylistPosition2, not PlaybackClickHandler.
            onItemAction = { item, position -> appServices.seekToPlaylistPosition2(item, position, audioPlayer) }
        }
    }

    override fun releaseResources() {
        audioPlayer.removeCallback(logTag)
    }

    val logTag: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    companion object {
        @JvmField
        val TAG = StatisticsRequest::class.java.simpleName
    }

}
