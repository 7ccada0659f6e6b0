package app.playback.media

import at.apa.pdfwlclient.audio.podcast.PlaybackService
import concurrent.FutureUtils
import futures.CompletedResult
import mediacommon.MediaEntry

public class MediaItemConverter(val service: PlaybackService) {

    /** Rebuilds each item with its id, metadata and request URI copied onto the builder. */
    fun toMediaItems(
        mediaSession: SessionEvent,
        controller: ControllerHandle,
        mediaItems: List<MediaEntry>,
    ): CompletedResult<List<MediaEntry>> {
        // Each input item produces exactly one output item, in the same order. An empty list gives
        // an empty result.
        val converted = mediaItems.map { mediaItem ->
            mediaItem.buildUpon().apply {
                mediaId = mediaItem.mediaId
                metadata = mediaItem.metadata
                uri = mediaItem.requestMetadata.mediaUri
            }.build()
        }
        // The result is already completed, so the conversion has run synchronously on the caller's
        // thread.
        return FutureUtils.completed(converted)
    }
}
