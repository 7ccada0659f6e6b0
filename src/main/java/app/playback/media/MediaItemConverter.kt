/*
 * Rebuilds the media items requested for a session so each carries its request URI, and returns
 * them as an already completed future; the held service is the one PlaybackTask stops when a
 * controller disconnects.
 */
package app.playback.media

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

public class MediaItemConverter(val service: PlaybackService) {

    /** Rebuilds each item with its id, metadata and request URI copied onto the builder. */
    fun toMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: List<MediaItem>,
    ): ListenableFuture<MutableList<MediaItem>> {
        val converted = mediaItems.map { mediaItem ->
            mediaItem.buildUpon().apply {
                setMediaId(mediaItem.mediaId)
                setMediaMetadata(mediaItem.mediaMetadata)
                // Replaces any URI that buildUpon copied with the request metadata URI.
                setUri(mediaItem.requestMetadata.mediaUri)
            }.build()
        }.toMutableList()
        return Futures.immediateFuture(converted)
    }
}
