/*
 * Connects the TTS audio service to its TtsAudioController. On connection it stores the service,
 * creates the service's media session if it has none, loads the playlist into it and, unless touch
 * exploration is on, puts the service in the foreground with a notification for the current item.
 * It then gives the service its play, pause, next and previous ControllerAction callbacks. On
 * disconnection it clears the bound flag and those four callbacks. Kinds other than 0 have no
 * effect in either callback.
 */
package app.audio.playback

import timber.log.Timber

import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.notification.TtsNotificationFactory
import app.util.DeviceHelper

/**
 * ServiceConnection whose callbacks are selected by [kind]; [owner] is the
 * object that the connection reports to. (R8 merged the connections of the Play review, Firebase
 * sessions and billing test libraries into this class as kinds 1 to 3; they are library code that
 * the app does not reach, and only the app's kind stays.)
 */
class TtsServiceConnection(val kind: Int, val owner: Any) : ServiceConnection {
    /**
     * kind 0 binds the TTS audio service; owner must be its TtsAudioController.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        // Only kind 0 has a branch; for any other kind the connection callbacks do nothing.
        when (kind) {
            0 -> {
                Timber.v("Audio -> APAAudioService -> onServiceConnected $name")
                // A null binder, or a binder of another type, makes this cast throw before any
                // state is set.
                val ttsService = (service as TtsAudioBinder).service
                val controller = owner as TtsAudioController
                controller.audioService = ttsService
                controller.serviceBound = true
                Timber.v("Audio -> APAAudioService -> initMediaSession")
                // A session is created only if the service has none yet, so a later rebind reuses
                // the existing session and its callback.
                if (ttsService.mediaSession == null) {
                    val session = MediaSessionCompat(ttsService, "TTSAudioService")
                    session.isActive = true
                    session.setCallback(ttsService.mediaCallback, null)
                    ttsService.mediaSession = session
                }
                val boundService = controller.audioService
                if (boundService != null) {
                    // The service receives a snapshot list of the playlist values, in the map's
                    // iteration order.
                    boundService.createMediaItemList(controller.playlist.values.toList())
                }
                // While touch exploration is on, no notification is built and the service is not
                // put in the foreground here.
                if (!DeviceHelper.isTouchExplorationEnabled(controller.application)) {
                    val mediaItem: PlaylistItem? = controller.playlist[controller.currentItemId]
                    if (mediaItem != null) {
                        val audioService = controller.audioService
                        if (audioService != null) {
                            val mediaItemId = mediaItem.id
                            val tts = controller.ttsEngine
                            // Counts as not speaking when the controller has no engine yet.
                            val speaking = if (tts != null) tts.isSpeaking() else false
                            val isFirstItem = controller.currentItemId == controller.firstItemId
                            val isLastItem = controller.currentItemId == controller.lastItemId
                            Timber.v(
                                "Audio -> APAAudioService -> startNotificationForTTS mediaItemId=" + mediaItemId +
                                    ", isPlaying=" + speaking
                            )
                            // Each connection installs a new notification factory, replacing any
                            // earlier one.
                            audioService.notificationBuilder = TtsNotificationFactory(audioService)
                            val session = audioService.mediaSession
                            val token = session?.sessionToken
                            // A media controller exists only when the session has a token; without
                            // one, no playback callback is registered.
                            val mediaController = if (token != null) MediaControllerCompat(audioService, token) else null
                            // The service's controller callback is registered on its own session.
                            mediaController?.registerCallback(audioService.playbackListener, Handler())
                            val metadataSession = audioService.mediaSession
                            if (metadataSession != null) {
                                // Metadata is looked up by the item's id in the service's item
                                // map.
                                metadataSession.setMetadata(audioService.mediaItems[mediaItemId])
                            }
                            val factory = audioService.notificationBuilder
                            if (factory != null) {
                                // The notification is built only when both the session and its
                                // token are present; otherwise startForeground is skipped.
                                var notification: Notification? = null
                                val notificationSession = audioService.mediaSession
                                if (notificationSession != null) {
                                    val sessionToken = notificationSession.sessionToken
                                    if (sessionToken != null) {
                                        notification = factory.buildNotification(sessionToken, speaking, isFirstItem, isLastItem)
                                    }
                                }
                                if (notification != null) {
                                    // The three-argument startForeground, which also passes a
                                    // service type, exists from API level 29.
                                    audioService.startForeground(4733, notification, 2)
                                }
                            }
                        }
                    }
                }
                // Runs whether or not a notification was shown; if there is no service, the safe
                // calls set nothing.
                val owningController = owner as TtsAudioController
                val connectedService = owningController.audioService
                connectedService?.playAction = ControllerAction(owningController, 1)
                connectedService?.pauseAction = ControllerAction(owningController, 2)
                connectedService?.skipNextAction = ControllerAction(owningController, 3)
                connectedService?.skipPreviousAction = ControllerAction(owningController, 4)
            }
        }
    }

    /**
     * Only the bound flag and the four actions are cleared; the controller keeps its reference to
     * the service.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            0 -> {
                Timber.w("Audio -> APAAudioService -> onServiceDisconnected")
                val controller = owner as TtsAudioController
                controller.serviceBound = false
                val ttsService = controller.audioService
                ttsService?.playAction = null
                ttsService?.pauseAction = null
                ttsService?.skipNextAction = null
                ttsService?.skipPreviousAction = null
            }
        }
    }
}
