package app.audio.playlist

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import app.audio.AudioPlayerController
import app.audio.PlaylistLoadTask
import app.dispatch2.DispatchRunnable
import app.livecontent.AppServices
import timber.log.Timber
import app.push.PlaylistItem
import app.util.isTtsServiceRunning2
import app.util.logWarn
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import com.google.android.gms.internal.measurement.G1_2
import G3.x_2
import G3.z1_2
import G3.z_2
import G3.u_2
import G3.t_2
import f9.q_2
import B2.k_2
import z2.v_2

class PodcastPlayerInitializer(
    val activity: AudioPodcastPlaylistActivity
) : AppServices(10) {

    override fun seekToPlaylistPosition2(item: PlaylistItem, position: Int, controller: AudioPlayerController) {
        // A new player is set up only when the controller holds a different playlist; the same
        // playlist defers to the base seek.
        if (controller.currentKey != activity.selectedPlaylist?.id) {
            // A running text-to-speech service is released first, so it and podcast playback do
            // not play at once.
            if (isTtsServiceRunning2(activity)) {
                activity.ttsPlayer.releaseService()
            }

            val key = activity.selectedPlaylist
            val offset = item.progressMillis
            val appContext = controller.application
            Timber.w("Audio -> initializeAudioPlayerObject $key")
            controller.mediaInfo = key
            controller.currentKey = key?.id
            val future = controller.playerFuture
            val directExecutor = q_2.INSTANCE
            // The controller future is created once and then reused, so later playlist switches
            // only queue a new load.
            if (future == null) {
                Timber.i("Audio -> initializeAudioPlayerObject, init controller")
                val sessionToken = z1_2(appContext, ComponentName(appContext, PlaybackService::class.java))
                val connectionHints = Bundle.EMPTY
                val listener = u_2()
                val looper = v_2.s()
                val createFuture = z_2(looper)
                val bitmapLoader = if (sessionToken.a.s()) G1_2(27, k_2(appContext)) else null
                val mediaController = x_2(
                    appContext, sessionToken, connectionHints, listener, looper, createFuture, bitmapLoader
                )
                v_2.P(Handler(looper), t_2(createFuture, mediaController, 0))
                controller.playerFuture = createFuture
                // Listeners run on the direct executor, so they run on whatever thread completes
                // the future.
                createFuture.a(DispatchRunnable(25, controller), directExecutor)
            }
            val createFuture = controller.playerFuture
            // Queued after the creation listener, so the load runs once the controller is ready,
            // starting at the item's saved progress.
            createFuture?.a(PlaylistLoadTask(controller, key, position, offset), directExecutor)
            val binding = activity.binding
            activity.attachAudioPlayer(
                binding.audioPlayerContainer as FrameLayout,
                ActivityStateConsumer(activity, 1),
                PodcastPlaylistRefreshTask(activity, 1)
            )
        } else {
            super.seekToPlaylistPosition2(item, position, controller)
        }
    }
}
