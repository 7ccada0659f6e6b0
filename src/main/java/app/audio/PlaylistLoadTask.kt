package app.audio

import android.net.Uri
import app.bundle.BundleFactory
import timber.log.Timber
import app.media.DataSourceFactoryWrapper
import app.media.HttpSourceFactory
import app.media.MediaConfig
import app.media.MediaItem
import app.media.MediaMetadata
import app.media.MediaMetadataBuilder
import app.media.PlaybackSettings
import app.push.ArticleInfo
import app.request.UriHolder
import app.util.logWarn
import app.view.BaseWidgetView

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

            for (playlistItem in stagedPlaylist.items) {
                // Excluded items are skipped, so startIndex counts into the filtered list, not the
                // original items.
                if (playlistItem.excluded) continue

                val mediaMetadata = MediaMetadata(
                    MediaMetadataBuilder().apply {
                        title = playlistItem.title
                        subtitle = stagedPlaylist.title
                        artworkUri = Uri.parse(stagedPlaylist.imageUrl)
                        // The duration is stored in extras so the listener can read it back when
                        // an item ends.
                        extras = BundleFactory.create(
                            arrayOf(
                                Pair("EXTRA_PLAYLIST_ITEM_TEXT", playlistItem.url),
                                Pair("EXTRA_PLAYLIST_ITEM_DURATION", playlistItem.duration),
                            )
                        )
                    }
                )
                val mediaConfig = MediaConfig(UriHolder(6).apply { uri = Uri.parse(playlistItem.url) })
                val mediaItem = MediaItem(
                    playlistItem.id,
                    DataSourceFactoryWrapper(HttpSourceFactory()),
                    null,
                    PlaybackSettings(BaseWidgetView()),
                    mediaMetadata,
                    mediaConfig,
                )
                mediaItems.add(mediaItem)
            }

            // An empty list is still passed when every item is excluded.
            player.setMediaItems(startIndex, startPositionMs, mediaItems)
        }
        // Playback is requested before prepare so it starts as soon as the player is ready.
        player.setPlayWhenReady(true)
        player.prepare()

        // A player with no current item reports MediaItem.EMPTY instead of null.
        val currentMediaItem = player.getCurrentMediaItem() ?: MediaItem.EMPTY
        val currentPosition = player.getCurrentMediaItemIndex()
        val isCurrentlyPlaying = player.isPlaying()

        val state = AudioPlayerUiState(player, currentMediaItem, currentPosition, isCurrentlyPlaying)
        // Callbacks whose reference has been cleared are skipped.
        service.callbacks.values.forEach {
            it.get()?.onPlayerReady(state)
        }
    }
}
