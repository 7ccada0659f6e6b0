/*
 * Builds a media-style notification for the text-to-speech service from its session token and
 * playback state. buildNotification creates the notification channel and reads the title and
 * subtitle from the session's current metadata. It then adds up to three transport actions, whose
 * PendingIntents start the service with a media-button key event. The compact view shows every
 * added action, so the action list and the compact index list are built side by side.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import at.apa.pdfwlclient.R

/**
 * Builds the read-aloud notification of TTSAudioService: the current item's title and subtitle (the
 * metadata of the service's media session), previous / play or pause / next, each sending its
 * media button to the service, which hands it to the session.
 */
class TtsNotificationFactory(private val service: Service) {

    fun buildNotification(
        token: MediaSessionCompat.Token,
        isPlaying: Boolean,
        isFirstItem: Boolean,
        isLastItem: Boolean
    ): Notification {
        // The channel is created on every build; creating one with an existing id does not
        // duplicate it. IMPORTANCE_LOW keeps the notification from making a sound.
        val manager = service.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, service.getString(R.string.audio_notification_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
        // Without metadata in the session, title and text are null and the notification shows
        // neither.
        val description = MediaControllerCompat(service, token).metadata?.description
        // setOnlyAlertOnce keeps repeated rebuilds from alerting again; the notification is
        // ongoing only while playing, so a paused one can be swiped away.
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setOngoing(isPlaying)
        // The previous and next buttons are left out on the first and the last item.
        val compact = ArrayList<Int>()
        if (!isFirstItem) {
            // compact.size is the index the next action will get, so every added action is listed
            // for the compact view. An item in the middle gives [0, 1, 2]; the first item gives
            // [0, 1] with play or pause at 0; a single item gives only [0].
            compact.add(compact.size)
            builder.addAction(R.drawable.ic_queue_previous, service.getString(R.string.button_previous), mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        }
        compact.add(compact.size)
        // Play or pause always takes a slot, so the notification has at least one action.
        if (isPlaying) {
            builder.addAction(R.drawable.ic_audio_pause_circle_filled, service.getString(R.string.ic_action_pause), mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE))
        } else {
            builder.addAction(R.drawable.ic_audio_play_circle_filled, service.getString(R.string.ic_action_play), mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY))
        }
        if (!isLastItem) {
            compact.add(compact.size)
            builder.addAction(R.drawable.ic_queue_next, service.getString(R.string.button_next), mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT))
        }
        // At most three indices, the limit MediaStyle allows in the compact view; setMediaSession
        // links the notification to the session.
        builder.setStyle(MediaStyle().setMediaSession(token).setShowActionsInCompactView(*compact.toIntArray()))
        return builder.build()
    }

    /** A media button for the service (TTSAudioService.onStartCommand passes it to its session). */
    private fun mediaButton(keyCode: Int): PendingIntent {
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
            .setComponent(ComponentName(service, service.javaClass))
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        // The key code doubles as the request code: PendingIntents that differ only in extras
        // would otherwise match as the same one, and every button would send the first stored key
        // event. FLAG_IMMUTABLE keeps the event from being changed by whoever sends the intent.
        return PendingIntent.getService(service, keyCode, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    companion object {
        const val CHANNEL_ID = "channel_audio_tts"
    }
}
