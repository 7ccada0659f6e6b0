/*
 * Runs a bindable media service that keeps a media session, a cache of metadata for each playlist
 * item and the playback notification in step. Binding returns a TtsAudioBinder built around this
 * service. mediaSession and notificationBuilder start null and are never assigned here, so
 * media-button forwarding, notification updates and foreground removal do nothing until they are
 * set. updateNotification builds metadata from the playlist on a cache miss, pushes it to the
 * session and then reposts the notification.
 */
package at.apa.pdfwlclient.audio.tts

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.Html
import android.view.KeyEvent
import timber.log.Timber
import app.notification.TtsNotificationFactory
import app.audio.playback.MediaSessionCallback
import playback.PlaybackListener
import app.audio.playback.ControllerAction
import app.audio.playback.TtsAudioBinder
import app.audio.playback.TtsPlayerUiState
import at.apa.pdfwlclient.data.model.PlaylistItem

class TTSAudioService : Service() {

	var mediaSession: MediaSessionCompat? = null
	var notificationBuilder: TtsNotificationFactory? = null

	/**
	 * Keyed by playlist item id, with entries only for non-section items, so a section id never
	 * hits the cache.
	 */
	val mediaItems = mutableMapOf<String, MediaMetadataCompat>()

	var playAction: ControllerAction? = null
	var pauseAction: ControllerAction? = null
	var skipNextAction: ControllerAction? = null
	var skipPreviousAction: ControllerAction? = null

	val mediaCallback = MediaSessionCallback(this)
	val playbackListener = PlaybackListener(this, 0)

	fun createMediaItemList(mediaItemList: List<PlaylistItem>) {
		Timber.i("Audio -> APAAudioService -> createMediaItemList")
		// For [sectionA, item1, item2, sectionB] the first id is item1 and the last is item2. A
		// single item is both first and last.
		val firstItemId = mediaItemList.firstOrNull { !it.isSection }?.id ?: ""
		val lastItemId = mediaItemList.lastOrNull { !it.isSection }?.id ?: ""

		mediaItemList.forEach { item ->
			if (!item.isSection) {
				val builder = MediaMetadataCompat.Builder().apply {
					putString("android.media.metadata.MEDIA_ID", item.id)
					putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, item.title)
					// The lead holds HTML, so it is reduced to plain text before it becomes the
					// subtitle.
					putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, Html.fromHtml(item.lead, Html.FROM_HTML_MODE_LEGACY).toString())
					putText("NOTIFICATION_IS_FIRST_ITEM", (item.id == firstItemId).toString())
					putText("NOTIFICATION_IS_LAST_ITEM", (item.id == lastItemId).toString())
				}
				val metadata = builder.build()
				// put replaces any entry with the same id, so rebuilding the list refreshes stale
				// metadata.
				mediaItems.put(item.id, metadata)
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		Timber.i("Audio -> APAAudioService -> onCreate")
	}

	override fun onDestroy() {
		Timber.i("Audio -> APAAudioService -> onDestroy")

		// The session is deactivated before it is released.
		mediaSession?.isActive = false
		mediaSession?.let { session ->
			// release the session: drop the controller callbacks and the framework session
			session.release()
		}
		stopSelf()
		// Foreground state is removed only when a notification builder exists, because a
		// notification is only posted in that case.
		if (notificationBuilder != null) stopForeground(STOP_FOREGROUND_REMOVE)
	}

	override fun onTaskRemoved(rootIntent: Intent?) {
		Timber.i("Audio -> APAAudioService -> onTaskRemoved")
		super.onTaskRemoved(rootIntent)
		stopSelf()
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		val session = mediaSession
		// Only media-button intents that carry a key event are forwarded, and only while a session
		// exists. Every other intent just gets the default return value.
		if (session != null && intent != null && Intent.ACTION_MEDIA_BUTTON == intent.action
			&& intent.hasExtra(Intent.EXTRA_KEY_EVENT)
		) {
			// forward the media button event to the session's controller
			val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
			val controller = session.controller
			// If the extra is present but cannot be read as a KeyEvent, this throws
			// IllegalArgumentException.
			requireNotNull(keyEvent) { "KeyEvent may not be null" }
			controller.dispatchMediaButtonEvent(keyEvent)
		}
		return super.onStartCommand(intent, flags, startId)
	}

	override fun onBind(intent: Intent): IBinder? {
		Timber.i("Audio -> APAAudioService -> onBind")
		return TtsAudioBinder(this)
	}

	fun updateNotification(ttsPlayerUiState: TtsPlayerUiState, playlistItemsMap: Map<String, PlaylistItem>) {
		Timber.v("Audio -> APAAudioService -> updateNotification, ttsPlayerUiState=" + ttsPlayerUiState)
		// Returns silently when there is no session or no current item.
		val sessionCompat = mediaSession ?: return
		val mediaItem = ttsPlayerUiState.currentMediaItem ?: return
		Timber.v("Audio -> APAAudioService -> updateNotification, item=" + mediaItem)
		// A cache miss rebuilds from every playlist value. If the id is still absent, setMetadata
		// receives null.
		if (mediaItems[mediaItem.id] == null) createMediaItemList(playlistItemsMap.values.toList())
		sessionCompat.setMetadata(mediaItems[mediaItem.id])
		val builder = notificationBuilder
		if (builder != null) {
			val notification = builder.buildNotification(
				sessionCompat.sessionToken,
				ttsPlayerUiState.isPlaying,
				ttsPlayerUiState.isFirstItem,
				ttsPlayerUiState.isLastItem
			)

			val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
			// Posting again under the same fixed id replaces the earlier notification rather than
			// adding a new one.
			notificationManager.notify(4733, notification)
		}
	}
}
