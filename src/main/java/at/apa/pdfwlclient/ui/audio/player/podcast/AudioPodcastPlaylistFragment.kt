/*
 * Links the shared playlist fragment to the injected AudioPlayer so that the playlist adapter
 * follows playback. The base class calls registerPlayer and unregisterPlayer, which register this
 * fragment on AudioPlayer under a source name built from the fragment and activity class names.
 * The connection, playback-state and metadata callbacks each pass the UiState to the adapter's
 * update. Saved progress is forwarded per playlist item id. setupAdapter ties the adapter to the
 * player through a PlayerBinder and opens a details screen when an item is clicked.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import binder.PlayerBinder
import javax.inject.Inject
import timber.log.Timber
import player.AudioPlayer

class AudioPodcastPlaylistFragment : AudioSharedPlaylistFragment(), AudioPlayer.Listener {

    companion object {
        fun tag(): String {
            return TAG
        }

        private val TAG: String = AudioPodcastPlaylistFragment::class.java.simpleName
    }

    fun getSourceName(): String {
        // Same format as the player fragment's name, but with this class's name, so the two
        // fragments produce different strings inside the same activity.
        return TAG + "/" + requireActivity().javaClass.simpleName
    }

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * One binder per fragment instance, created when the fragment is constructed.
     */
    private val playerBinder = PlayerBinder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onPlaylistItemChanged(
        playlistItemId: String,
        isLastItemInPlaylist: Boolean
    ) {
        // nothing to do here
    }

    override fun onProgressSaved(
        playlistItemId: String,
        progressInMillis: Long
    ) {
        // The log line uses the activity's tag instead of getSourceName.
        Timber.d("Audio -> onProgressSaved ${AudioPodcastPlaylistActivity.tag()}, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")

        val playlistAdapter = playlistAdapter()
        // When playlistAdapter() returns null, the saved progress is not applied to any row.
        playlistAdapter?.saveProgress(playlistItemId, progressInMillis)
    }

    override fun onPlaybackStateChanged(
        audioPlayerUiState: AudioPlayer.UiState,
    ) {
        Timber.d("Audio -> onPlaybackStateChanged ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")

        val playlistAdapter = playlistAdapter()
        playlistAdapter?.update(audioPlayerUiState)
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayer.UiState) {
        Timber.d("Audio -> onPlayerConnected ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")

        val playlistAdapter = playlistAdapter()
        playlistAdapter?.update(audioPlayerUiState)
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayer.UiState) {
        Timber.d("Audio -> onMediaMetadataChange ${getSourceName()}, audioPlayerUiState=$audioPlayerUiState")

        val playlistAdapter = playlistAdapter()
        playlistAdapter?.update(audioPlayerUiState)
    }

    override fun getPlayerObject(): AudioPlayerObject {
        // Returns the player's current object so the shared base fragment can read it.
        return audioPlayer.playerObject
    }

    override fun onPlayerReleased() {
        // nothing to do here
    }

    override fun registerPlayer() {
        audioPlayer.register(getSourceName(), this)
    }

    override fun unregisterPlayer() {
        audioPlayer.unregister(getSourceName())
    }

    override fun setupAdapter() {
        val playlistAdapter = playlistAdapter()
        // With no adapter, neither the binding nor the click handler is installed, so this must
        // run after the adapter exists.
        if (playlistAdapter != null) {
            // connect the adapter to the AudioPlayer
            playerBinder.bind(playlistAdapter, audioPlayer)

            playlistAdapter.setOnItemClick { item: PlaylistItem ->
                val context = requireActivity()
                // Opens details with the clicked item's title and lead; requireActivity throws if
                // the fragment is detached when the click happens.
                AudioPodcastDetailsActivity.start(context, item.title, item.lead)
            }
        }
    }
}
