package app.audio

import android.net.Uri
import androidx.core.os.bundleOf
import timber.log.Timber
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo

/**
 * Loads an optional playlist into the player, starts playback and reports the resulting state to
 * every registered callback.
 */
class PlaylistLoadTask(
    private val service: AudioPlayerController,
    private val playlist: ArticleInfo?,
    private val startIndex: Int,
    private val startPositionMs: Long,
) : Runnable {

    override fun run() {
        // Without a player nothing is done and no callback fires.
        val player = service.getPlayer() ?: return

        // A null playlist keeps the current items but still starts playback and reports state.
        playlist?.let { stagedPlaylist ->
            Timber.w("Audio -> PlaybackService createMediaItemList")
            val mediaItems = mutableListOf<MediaItem>()

            for (playlistItem in stagedPlaylist.playListItems) {
                // Section headers are skipped, so startIndex counts into the filtered list, not the
                // original items.
                if (playlistItem.isSection) continue

                val mediaMetadata = MediaMetadata.Builder().apply {
                        setTitle(playlistItem.title)
                        setSubtitle(stagedPlaylist.title)
                        setArtworkUri(Uri.parse(stagedPlaylist.imageUrl))
                        // The duration is stored in extras so the listener can read it back when
                        // an item ends. (A podcast episode keeps its audio URL in its text.)
                        setExtras(
                            bundleOf(
                                Pair("EXTRA_PLAYLIST_ITEM_TEXT", playlistItem.text),
                                Pair("EXTRA_PLAYLIST_ITEM_DURATION", playlistItem.duration),
                            )
                        )
                    }.build()
                // The audio URL goes with the request; the playback service's session makes it the
                // item's URI (MediaItemConverter).
                val mediaConfig = MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(playlistItem.text)).build()
                val mediaItem = MediaItem.Builder()
                    .setMediaId(playlistItem.id)
                    .setMediaMetadata(mediaMetadata)
                    .setRequestMetadata(mediaConfig)
                    .build()
                mediaItems.add(mediaItem)
            }

            // An empty list is still passed when every item is excluded.
            player.setMediaItems(mediaItems, startIndex, startPositionMs)
        }
        // Playback is requested before prepare so it starts as soon as the player is ready.
        player.setPlayWhenReady(true)
        player.prepare()

        // A player with no current item reports MediaItem.EMPTY instead of null.
        val currentMediaItem = player.currentMediaItem ?: MediaItem.EMPTY
        val currentPosition = player.currentMediaItemIndex
        val isCurrentlyPlaying = player.isPlaying

        val state = AudioPlayerUiState(player, currentMediaItem, currentPosition, isCurrentlyPlaying)
        // Callbacks whose reference has been cleared are skipped.
        service.callbacks.values.forEach {
            it.get()?.onPlayerConnected(state)
        }
    }
}
