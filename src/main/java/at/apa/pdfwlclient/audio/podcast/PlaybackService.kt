/*
 * Runs one MediaSession over one ExoPlayer for the life of the service. onCreate builds both,
 * every connecting controller gets that same session, and onDestroy releases them. SessionCallback
 * resolves added items through MediaItemConverter. It also stops the service when any controller
 * other than the notification's disconnects, and onTaskRemoved stops it when nothing is set to
 * play.
 */
package at.apa.pdfwlclient.audio.podcast

import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.playback.media.MediaItemConverter
import com.google.common.util.concurrent.ListenableFuture
import timber.log.Timber

/**
 * The podcast player's service (AudioPlayerController connects its MediaController to it; the
 * audio service check finds it by this name): a Media3 session over an ExoPlayer. The episodes a
 * controller adds get their audio URL from the request (MediaItemConverter); when the app's
 * controller lets go, the service stops.
 */
class PlaybackService : MediaSessionService() {

    /**
     * Null before onCreate and after onDestroy; onGetSession returns it as is.
     */
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        Timber.i("Audio -> PlaybackService onCreate")
        val player = ExoPlayer.Builder(this).build()
        mediaSession = MediaSession.Builder(this, player).setCallback(SessionCallback()).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Without anything playing, the service goes with the app's task.
        val player = mediaSession?.player
        // Stops when any of three holds: there is no session, playWhenReady is false, or the
        // playlist is empty. A playing queue keeps the service alive after the task is gone.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        Timber.i("Audio -> PlaybackService onDestroy")
        mediaSession?.run {
            // The player is released before the session that wraps it, and then the field is
            // cleared so later onGetSession calls return null.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }

    private inner class SessionCallback : MediaSession.Callback {
        /**
         * A new converter is made per call, bound to this service; the future it returns supplies
         * the items the session adds.
         */
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>
        ): ListenableFuture<MutableList<MediaItem>> =
            MediaItemConverter(this@PlaybackService).toMediaItems(mediaSession, controller, mediaItems)

        override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
            // The notification's own controller going away leaves the service running.
            if (session.isMediaNotificationController(controller)) return
            Timber.i("Audio -> PlaybackService onDisconnected")
            stopSelf()
        }
    }
}
