package app.audio.playback

import timber.log.Timber

import android.app.Notification
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.v4.media.session.f_2
import android.support.v4.media.session.l
import android.support.v4.media.session.o_2
import android.util.Log
import app.billing.NativeAuthPresenter
import app.ipc.AppLogger
import app.media.LooperMessageHandler
import app.push.PlaylistItem
import app.notification.TtsNotificationFactory
import app.review.ReviewService
import app.review.ServiceDisconnectTask
import app.review.tasks.ReviewCallback
import app.sessions.SessionServiceClient
import app.util.DeviceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ServiceConnection whose callbacks are selected by [kind]; [owner] is the
 * object that the connection reports to.
 */
class TtsServiceConnection(val kind: Int, val owner: Any) : ServiceConnection {
    /**
     * kind 0 binds the TTS audio service, 1 reports to ReviewService, 2 flushes queued session
     * messages, and any other value wires up the billing override service. owner must be of the
     * type that the branch casts to.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        when (kind) {
            0 -> {
                val logger = AppLogger.tree
                logger.verbose("Audio -> APAAudioService -> onServiceConnected $name")
                val ttsService = (service as TtsAudioBinder).service
                val controller = owner as TtsAudioController
                controller.audioService = ttsService
                controller.isServiceBound = true
                logger.verbose("Audio -> APAAudioService -> initMediaSession")
                // A media session is created only once per service, so reconnecting keeps the
                // existing session and its callback.
                if (ttsService.mediaSession == null) {
                    val session = o_2(ttsService, "TTSAudioService")
                    session.F(true)
                    session.G(ttsService.mediaSessionCallback, null)
                    ttsService.mediaSession = session
                }
                val boundService = controller.audioService
                if (boundService != null) {
                    // The service receives a snapshot list of the playlist items.
                    boundService.setMediaItems(controller.mediaItems.values.toList())
                }
                // In limited mode the foreground notification and controller callback are not set
                // up.
                if (!DeviceHelper.isLimitedMode(controller.application)) {
                    val mediaItem: PlaylistItem? = controller.mediaItems[controller.currentMediaItemId]
                    if (mediaItem != null) {
                        val audioService = controller.audioService
                        if (audioService != null) {
                            val mediaItemId = mediaItem.mediaId
                            val tts = controller.textToSpeech
                            val speaking = if (tts != null) tts.isSpeaking() else false
                            val isFirstItem = controller.currentMediaItemId == controller.firstMediaItemId
                            val isLastItem = controller.currentMediaItemId == controller.lastMediaItemId
                            logger.verbose(
                                "Audio -> APAAudioService -> startNotificationForTTS mediaItemId=" + mediaItemId +
                                    ", isPlaying=" + speaking
                            )
                            audioService.notificationFactory = TtsNotificationFactory(audioService, 7)
                            val session = audioService.mediaSession
                            val token = if (session != null) (session.b as l).c else null
                            val mediaController = if (token != null) o_2(audioService, token) else null
                            if (mediaController != null) {
                                // A null callback throws here instead of being registered.
                                val callback = audioService.controllerCallback
                                    ?: throw IllegalArgumentException("callback must not be null")
                                @Suppress("UNCHECKED_CAST")
                                if (!(mediaController.d as MutableSet<Any?>).add(callback)) {
                                    Log.w("MediaControllerCompat", "the callback has already been registered")
                                } else {
                                    val handler = Handler()
                                    val messageHandler = LooperMessageHandler(callback, handler.looper, 2)
                                    callback.b = messageHandler
                                    messageHandler.registered = true
                                    val controllerImpl = mediaController.b as f_2
                                    controllerImpl.a.registerCallback(callback.a, handler)
                                    // Under this lock the extra callback is either registered at
                                    // once, if the session's extra binder is already available, or
                                    // queued in c to be attached later.
                                    synchronized(controllerImpl.b) {
                                        if (controllerImpl.e.a() != null) {
                                            val extraCallback = android.support.v4.media.session.e_2(callback)
                                            controllerImpl.d.put(callback, extraCallback)
                                            callback.c = extraCallback
                                            try {
                                                controllerImpl.e.a().b0(extraCallback)
                                                // After the extra callback is registered, the
                                                // callback is notified with code 13.
                                                callback.a(13, null, null)
                                            } catch (e: RemoteException) {
                                                Log.e("MediaControllerCompat", "Dead object in registerCallback.", e)
                                            }
                                        } else {
                                            callback.c = null
                                            controllerImpl.c.add(callback)
                                        }
                                    }
                                }
                            }
                            val metadataSession = audioService.mediaSession
                            if (metadataSession != null) {
                                metadataSession.I(audioService.mediaMetadata[mediaItemId])
                            }
                            val factory = audioService.notificationFactory
                            if (factory != null) {
                                var notification: Notification? = null
                                val notificationSession = audioService.mediaSession
                                if (notificationSession != null) {
                                    val sessionToken = (notificationSession.b as l).c
                                    if (sessionToken != null) {
                                        notification = factory.build(sessionToken, speaking, isFirstItem, isLastItem)
                                    }
                                }
                                if (notification != null) {
                                    // Starts in the foreground with id 4733, only when a
                                    // notification could be built. The final argument 2 is the
                                    // foreground service type.
                                    audioService.startForeground(4733, notification, 2)
                                }
                            }
                        }
                    }
                }
                // The play, pause, next and previous actions are attached after every connect,
                // even in limited mode; disconnect sets them back to null.
                val owningController = owner as TtsAudioController
                val connectedService = owningController.audioService
                connectedService?.playAction = ControllerAction(owningController, 1)
                connectedService?.pauseAction = ControllerAction(owningController, 2)
                connectedService?.skipNextAction = ControllerAction(owningController, 3)
                connectedService?.skipPreviousAction = ControllerAction(owningController, 4)
            }
            1 -> {
                val reviewService = owner as ReviewService
                reviewService.logger.info("ServiceConnectionImpl.onServiceConnected(%s)", name)
                reviewService.getHandler().post(
                    ReviewCallback(this, service)
                )
            }
            2 -> {
                val client = owner as SessionServiceClient
                val queue = client.pendingMessages
                Log.d("SessionLifecycleClient", "Connected to SessionLifecycleService. Queue size ${queue.size}")
                client.messenger = Messenger(service)
                val messages = ArrayList<Message>()
                // Messages queued while there was no connection are moved out in one batch and
                // sent on the client's dispatcher, so the queue is empty afterwards.
                queue.drainTo(messages)
                CoroutineScope(client.dispatcherContext).launch {
                    client.sendMessages(messages)
                }
            }
            else -> {
                com.google.android.gms.internal.play_billing.v_2.g(
                    "BillingClientTesting",
                    "Billing Override Service connected."
                )
                val connection = owner as NativeAuthPresenter
                val stubMarker = com.google.android.gms.internal.play_billing.f_2.h
                var overrideService: com.google.android.gms.internal.play_billing.g_2? = null
                if (service != null) {
                    // A local binder in the same process is used directly; a remote one is wrapped
                    // in a proxy. A null binder leaves the override service null.
                    val localInterface = service.queryLocalInterface(
                        "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService"
                    )
                    overrideService = if (localInterface is com.google.android.gms.internal.play_billing.g_2) {
                        localInterface
                    } else {
                        com.google.android.gms.internal.play_billing.e_2(
                            service,
                            "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService",
                            2
                        )
                    }
                }
                connection.billingOverrideService = overrideService
                // State 2 marks the override service as connected; disconnect sets it back to 0.
                connection.overrideServiceState = 2
                connection.reportEvent(26)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            0 -> {
                Timber.w("Audio -> APAAudioService -> onServiceDisconnected")
                val controller = owner as TtsAudioController
                // The service reference stays set, but its actions are set to null so they no
                // longer call into the controller.
                controller.isServiceBound = false
                val ttsService = controller.audioService
                ttsService?.playAction = null
                ttsService?.pauseAction = null
                ttsService?.skipNextAction = null
                ttsService?.skipPreviousAction = null
            }
            1 -> {
                val reviewService = owner as ReviewService
                reviewService.logger.info("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                reviewService.getHandler().post(ServiceDisconnectTask(1, this))
            }
            2 -> {
                Log.d("SessionLifecycleClient", "Disconnected from SessionLifecycleService")
                val client = owner as SessionServiceClient
                // Without a messenger, later messages have nowhere to be sent until the next
                // connect.
                client.messenger = null
            }
            else -> {
                com.google.android.gms.internal.play_billing.v_2.h(
                    "BillingClientTesting",
                    "Billing Override Service disconnected."
                )
                val connection = owner as NativeAuthPresenter
                connection.billingOverrideService = null
                connection.overrideServiceState = 0
            }
        }
    }
}
