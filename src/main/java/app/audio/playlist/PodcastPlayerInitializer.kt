/*
 * Overrides the binder's seek step for the case where the chosen item belongs to a playlist other
 * than the controller's current one. In that case it releases any running TTS service and stores
 * the selected playlist on the controller. It creates a MediaController bound to PlaybackService
 * only when no controller future exists yet. It then queues a PlaylistLoadTask to start the item
 * at its saved progress once that future completes, and mounts the minified player in the bottom
 * container. When the playlist already matches, the base class handles the seek.
 */
package app.audio.playlist

import android.content.ComponentName
import android.widget.FrameLayout
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.audio.AudioPlayerController
import app.audio.AudioPlayerEventListener
import app.audio.PlaylistLoadTask
import app.audio.podcast.PodcastPlaylistBinder as AppServices
import timber.log.Timber
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.util.isTtsServiceRunning
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import com.google.common.util.concurrent.MoreExecutors

class PodcastPlayerInitializer(
    val activity: AudioPodcastPlaylistActivity
) : AppServices() {

    override fun seekToPlaylistPosition(item: PlaylistItem, position: Int, controller: AudioPlayerController) {
        // Playlists are compared by podcastUrl. If the selected playlist is null and no key is
        // set, both sides are null and the base path runs.
        if (controller.currentKey != activity.selectedPlaylist?.podcastUrl) {
            if (isTtsServiceRunning(activity)) {
                activity.ttsAudioController.releaseService()
            }

            val key = activity.selectedPlaylist
            // The item's saved progress becomes the start offset passed to PlaylistLoadTask.
            val offset = item.currentProgress
            val appContext = controller.application
            Timber.w("Audio -> initializeAudioPlayerObject $key")
            controller.mediaInfo = key
            controller.currentKey = key?.podcastUrl
            val future = controller.playerFuture
            val directExecutor = MoreExecutors.directExecutor()
            // The future is kept on the controller, so only the first call builds a
            // MediaController; later playlist switches reuse it.
            if (future == null) {
                Timber.i("Audio -> initializeAudioPlayerObject, init controller")
                val sessionToken = SessionToken(appContext, ComponentName(appContext, PlaybackService::class.java))
                val createFuture = MediaController.Builder(appContext, sessionToken).buildAsync()
                controller.playerFuture = createFuture
                // Listeners run on the direct executor, so they run on whatever thread completes
                // the future. The first one hangs the event listener on the connected controller
                // (the controller listener kind 25 of the R8 merge app/dispatch2/DispatchRunnable).
                createFuture.addListener({
                    Timber.d("Audio -> initControllerListener")
                    controller.getPlayer()?.let { it.addListener(AudioPlayerEventListener(controller, it)) }
                }, directExecutor)
            }
            val createFuture = controller.playerFuture
            // This is added on every switch. If the future has already completed, Guava runs the
            // listener immediately on the calling thread.
            createFuture?.addListener(PlaylistLoadTask(controller, key, position, offset), directExecutor)
            val binding = activity.binding
            // Kind 1 is passed to both the state consumer and the refresh task.
            activity.setupMinifiedPlayer(
                binding.bottomContainer as FrameLayout,
                ActivityStateConsumer(activity, 1),
                PodcastPlaylistRefreshTask(activity, 1)
            )
        } else {
            super.seekToPlaylistPosition(item, position, controller)
        }
    }
}
