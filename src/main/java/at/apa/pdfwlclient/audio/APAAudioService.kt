/*
 * Runs a media browser service that serves either podcast playback or text-to-speech notification
 * control, chosen by the audio type a client sends in its root hints. onGetRoot reads that type,
 * and for podcasts the player object, then initService builds the media session, its callback and
 * the matching notification manager, and publishes the session token for clients. For podcasts,
 * onLoadChildren turns playlist items into browsable media items and caches their metadata, which
 * the podcast callback looks up by media id when it prepares a queued item. Player state changes
 * come back through a listener into the session's playback state and into foreground notifications
 * via PlaybackStateHandler. mediaSession is only assigned inside initService, so onGetRoot must
 * have delivered a type before any callback or notification path touches it.
 */
package at.apa.pdfwlclient.audio

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat

import at.apa.pdfwlclient.audio.podcast.PodcastNotificationManager
import at.apa.pdfwlclient.audio.podcast.PodcastPlayer
import at.apa.pdfwlclient.audio.tts.TtsNotificationManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.krone.epaper.R

import java.util.concurrent.TimeUnit

class APAAudioService : MediaBrowserServiceCompat() {

    /**
     * Read from the root hints under "BUNDLE_AUDIO_TYPE" as a serializable value, which works
     * because Kotlin enums are Serializable.
     */
    enum class AudioType {
        PODCAST, TTS
    }

    /**
     * Created only for PODCAST and stays null for TTS, so every safe call on it does nothing
     * there, and updatePlaybackState then reports STATE_PAUSED at position 0.
     */
    private var playbackManager: PodcastPlayer? = null
    /**
     * Records whether startForegroundService has already been called for the current podcast run;
     * stopPlayback resets it so the next STATE_PLAYING starts the service again.
     */
    private var isForeground = false
    private var audioType: AudioType? = null
    /**
     * Accessing it before initService has run throws UninitializedPropertyAccessException, which
     * is why onDestroy checks isInitialized first.
     */
    lateinit var mediaSession: MediaSessionCompat
    private lateinit var ttsNotificationManager: TtsNotificationManager

    /**
     * Keyed by playlist item id. Insertion order is kept, so media items come out in playlist
     * order, and a repeated id replaces its value but keeps its first position. Entries persist
     * across onLoadChildren calls.
     */
    private val metadataMap = LinkedHashMap<String?, MediaMetadataCompat>()

    // AudioPlayer
    private lateinit var podcastNotificationManager: PodcastNotificationManager
    /**
     * Set in onGetRoot only for PODCAST; for TTS it stays null and onLoadChildren returns an empty
     * list.
     */
    private var audioPlayerObject: AudioPlayerObject? = null

    /**
     * Builds the session and callbacks for the current audioType. A null type matches neither
     * branch and leaves mediaSession unassigned.
     */
    private fun initService() {
        k.a.a.f("Audio -> APAAudioService initService")
        when (audioType) {
            AudioType.PODCAST -> {
                playbackManager = PodcastPlayer()
                // The listener copies every player state into the session, then maps PAUSED to a
                // notification update, STOPPED to tearing the service down and PLAYING to
                // foreground; any other state only updates the session.
                playbackManager?.registerListener(object : PodcastPlayer.PlaybackListener {

                    private val playbackStateHandler: PlaybackStateHandler = PlaybackStateHandler()

                    override fun onPlaybackStateChange(state: PlaybackStateCompat) {
                        k.a.a.h("Audio -> APAAudioService -> onPlaybackStateChange=$state")
                        mediaSession.setPlaybackState(state)
                        when (state.state) {
                            PlaybackStateCompat.STATE_PAUSED -> playbackStateHandler.updatePodcastNotification(state)
                            PlaybackStateCompat.STATE_STOPPED -> playbackStateHandler.stopPlayback(state)
                            PlaybackStateCompat.STATE_PLAYING -> playbackStateHandler.showPodcastForeground(state)
                        }
                    }

                    override fun onPlaybackCompleted() {
                        k.a.a.h("Audio -> APAAudioService -> onPlaybackCompleted")
                        // Publishes a fresh state built from the player's current isPlaying and
                        // position, with the value passed as the action mask.
                        updatePlaybackState(84323L)
                    }
                })

                // Create a MediaSessionCompat
                mediaSession = MediaSessionCompat(this, "APAPodcastService").apply {
                    // Enable callbacks from MediaButtons, TransportControls and queue commands
                    setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS)
                    // podcastCallback is declared further down the class body, but onGetRoot runs
                    // only after construction has finished, so the property is already initialised
                    // here.
                    setCallback(podcastCallback)
                }
                // Set the session's token so that client activities can communicate with it.
                sessionToken = mediaSession.sessionToken
                // The podcast session is not activated here; onPrepare activates it when the first
                // item is prepared.
                podcastNotificationManager = PodcastNotificationManager(this)
            }
            AudioType.TTS -> {
                mediaSession = MediaSessionCompat(this, "APATTSService").apply {

                    // Activated immediately because the TTS callback has no onPrepare that would
                    // do it.
                    isActive = true
                    setCallback(ttsCallback)
                }
                // Set the session's token so that client activities can communicate with it.
                sessionToken = mediaSession.sessionToken
                ttsNotificationManager = TtsNotificationManager(this)
            }
        }
    }

    /**
     * Stores metadata for each non-section item, then turns the whole of metadataMap, not just
     * this call's items, into playable media items. Items sharing an id collapse into one entry.
     */
    private fun toMediaItems(playListItems: List<PlaylistItem>): MutableList<MediaBrowserCompat.MediaItem> {

        val mediaItemArrayList = ArrayList<MediaBrowserCompat.MediaItem>()

        for (playListItem in playListItems) {
            if (!playListItem.isSection()) {
                metadataMap[playListItem.getId()] = MediaMetadataCompat.Builder().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, playListItem.getId())
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, playListItem.getTitle())
                    // The item's text is stored as the media URI.
                    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, playListItem.getText())
                    // The duration arrives in seconds and is stored in milliseconds, for example
                    // 125 becomes 125000.
                    putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.MILLISECONDS.convert(playListItem.getDuration().toLong(), TimeUnit.SECONDS))
                }.build()
            }
        }

        // Fill MediaItems
        for ((key, value) in metadataMap) {
            // Only the description goes into the item, and a description has no duration field, so
            // the duration is kept only in metadataMap for getMetadata.
            mediaItemArrayList.add(MediaBrowserCompat.MediaItem(value.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
        }

        return mediaItemArrayList
    }

    // CALLBACKS
    private val podcastCallback = object : MediaSessionCompat.Callback() {

        // The queue is filled by onAddQueueItem, and queueIndex -1 means nothing has been added
        // yet. A null currentMetadata means the item at queueIndex has not been prepared; the skip
        // methods clear it to force onPrepare.
        private val playlist = mutableListOf<MediaSessionCompat.QueueItem>()
        private var queueIndex: Int = -1
        private var currentMetadata: MediaMetadataCompat? = null

        override fun onPrepare() {
            k.a.a.h("Audio -> APAAudioService -> onPrepare")
            if (queueIndex < 0 && playlist.isEmpty()) {
                return
            }

            // Looks up the cached metadata of the current queue item; an id missing from
            // metadataMap gives the session null metadata.
            val mediaId = playlist[queueIndex].description.mediaId
            if (mediaId != null) {
                currentMetadata = getMetadata(mediaId)
                mediaSession.setMetadata(currentMetadata)
            }

            // Reactivates a session that onStop deactivated.
            if (!mediaSession.isActive) {
                mediaSession.isActive = true
            }
        }

        // Prepares lazily, only when currentMetadata is null, so a play after a pause reuses the
        // same metadata without another lookup.
        override fun onPlay() {
            k.a.a.h("Audio -> APAAudioService -> onPlay")
            if (playlist.isNotEmpty()) {
                if (currentMetadata == null) {
                    onPrepare()
                }
                playbackManager?.play(currentMetadata)
            }
        }

        override fun onPause() {
            k.a.a.h("Audio -> APAAudioService -> onPause")
            playbackManager?.pause()
        }

        // queueIndex and currentMetadata are kept, so a later onPlay resumes the same item and
        // onPrepare reactivates the session.
        override fun onStop() {
            k.a.a.h("Audio -> APAAudioService -> onStop")
            playbackManager?.stop()
            mediaSession.isActive = false
        }

        override fun onSkipToNext() {
            // With three items the last index is 2, so at index 2 the check 2 >= 2 stops the skip.
            if (queueIndex >= playlist.size - 1) {
                k.a.a.i("Audio -> APAAudioService -> onSkipToNext - end of list")
                return
            }
            k.a.a.h("Audio -> APAAudioService -> onSkipToNext")
            // Clearing currentMetadata makes onPlay run onPrepare for the new index before
            // playing.
            queueIndex++
            currentMetadata = null
            onPlay()
        }

        override fun onSkipToPrevious() {
            // At the first item, or with no item selected yet (-1), skipping does nothing.
            if (queueIndex <= 0) {
                k.a.a.i("Audio -> APAAudioService -> onSkipToPrevious - start of list")
                return
            }
            k.a.a.h("Audio -> APAAudioService -> onSkipToPrevious")
            // As in onSkipToNext, the cleared metadata makes onPlay prepare the new item.
            queueIndex--
            currentMetadata = null
            onPlay()
        }

        override fun onSkipToQueueItem(id: Long) {
            k.a.a.h("Audio -> APAAudioService -> onSkipToQueueItem id=$id")
            // The id is the queue id set in onAddQueueItem; it is looked up to find the item's
            // position in the playlist, and an unknown id is ignored.
            val index = playlist.indexOfFirst { it.queueId == id }
            if (index < 0) {
                return
            }
            queueIndex = index
            currentMetadata = null
            onPlay()
        }

        // The position is in milliseconds, as with all MediaSession seek requests.
        override fun onSeekTo(pos: Long) {
            k.a.a.h("Audio -> APAAudioService -> onSeekTo $pos")
            playbackManager?.seekTo(pos)
        }

        override fun onAddQueueItem(description: MediaDescriptionCompat?) {
            k.a.a.h("Audio -> APAAudioService -> onAddQueueItem description=$description id=${description?.hashCode() ?: 0}")
            // The queue id is the description's hashCode, not its position; onSkipToQueueItem
            // looks the id up in the playlist. A null description gets id 0.
            playlist.add(MediaSessionCompat.QueueItem(description, (description?.hashCode() ?: 0).toLong()))
            // The first item added becomes current; later additions leave the index where it is.
            queueIndex = if (queueIndex == -1) 0 else queueIndex
            // Publishes the whole queue each time, so controllers always see the full list.
            mediaSession.setQueue(playlist)
        }

        // Actions are matched by exact string; any other action is ignored.
        override fun onCustomAction(action: String?, extras: Bundle?) {
            k.a.a.h("Audio -> APAAudioService -> onCustomAction: $action")
            when (action) {

                "CUSTOMACTION_FORWARD_10_SECONDS" -> playbackManager?.fastForward()
                "CUSTOMACTION_REWIND_10_SECONDS" -> playbackManager?.rewind()
            }
        }

        // NEXT, PREVIOUS, FAST_FORWARD and REWIND only publish a state whose action mask is that
        // single action, while PAUSE and PLAY change nothing here. The event is always passed on
        // to the base implementation, which does its own dispatch to the transport callbacks.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            k.a.a.i("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent $mediaButtonEvent")
            mediaButtonEvent?.let { intent ->
                intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.let { keyEvent ->
                    when (keyEvent.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_NEXT -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_NEXT")
                            updatePlaybackState(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                        }
                        KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PAUSE")
                        }
                        KeyEvent.KEYCODE_MEDIA_PLAY -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PLAY")
                        }
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PREVIOUS")
                            updatePlaybackState(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        }
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_FAST_FORWARD")
                            updatePlaybackState(PlaybackStateCompat.ACTION_FAST_FORWARD)
                        }
                        KeyEvent.KEYCODE_MEDIA_REWIND -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_REWIND")
                            updatePlaybackState(PlaybackStateCompat.ACTION_REWIND)
                        }
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    /**
     * Only COMMAND_UPDATE_NOTIFICATION is handled; any other command is ignored.
     */
    private val ttsCallback = object : MediaSessionCompat.Callback() {
        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            k.a.a.a("Audio -> APAAudioService -> onCommand wit command: $command")
            when (command) {
                "COMMAND_UPDATE_NOTIFICATION" -> {
                    // A command without extras does nothing. Missing keys read as false, null or
                    // 0.
                    extras?.let { bundle ->
                        val isPause = bundle.getBoolean("NOTIFICATION_PAUSE")
                        val title = bundle.getString("NOTIFICATION_TITLE")
                        val lead = bundle.getString("NOTIFICATION_LEAD")
                        val duration = bundle.getLong("NOTIFICATION_DURATION")
                        // The new metadata replaces what the session had and carries only a
                        // display title and subtitle; the duration is read but not put into it.
                        val meta = MediaMetadataCompat.Builder().apply {
                            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                            putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, lead)
                        }.build()
                        k.a.a.h("Audio -> APAAudioService -> MediaNotification COMMAND_UPDATE_NOTIFICATION isPaused=$isPause, title=$title, duration=$duration")
                        mediaSession.setMetadata(meta)
                        updateTtsNotification(isPause)
                    }
                }
            }
        }

        // Unlike the podcast callback, PLAY and PAUSE also publish a state here.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            mediaButtonEvent?.let { intent ->
                intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.let { keyEvent ->
                    when (keyEvent.keyCode) {
                        KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PAUSE")
                            updatePlaybackState(PlaybackStateCompat.ACTION_PAUSE)
                        }
                        KeyEvent.KEYCODE_MEDIA_NEXT -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_NEXT")
                            updatePlaybackState(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                        }
                        KeyEvent.KEYCODE_MEDIA_PLAY -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PLAY")
                            updatePlaybackState(PlaybackStateCompat.ACTION_PLAY)
                        }
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                            k.a.a.h("Audio -> APAAudioService -> MediaNotification onMediaButtonEvent KEYCODE_MEDIA_PREVIOUS")
                            updatePlaybackState(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        }
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    // SERVICE

    override fun onCreate() {
        super.onCreate()
        k.a.a.f("Audio -> APAAudioService onCreate")
    }

    /**
     * The guard covers a service destroyed before onGetRoot ever delivered a type, when no session
     * was built.
     */
    override fun onDestroy() {
        k.a.a.h("Audio -> APAAudioService onDestroy")
        if (audioType == AudioType.PODCAST) {
            playbackManager = null
        }
        if (::mediaSession.isInitialized) mediaSession.release()
        // true also removes the notification.
        stopForeground(true)
    }

    /**
     * Always returns a root, so any client can connect. Each call that carries a type runs
     * initService again, creating a new session and notification manager.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        k.a.a.f("Audio -> APAAudioService onGetRoot")
        rootHints?.let { bundle ->
            if (bundle.getSerializable("BUNDLE_AUDIO_TYPE") != null) {
                audioType = bundle.getSerializable("BUNDLE_AUDIO_TYPE") as? AudioType
                k.a.a.f("Audio -> APAAudioService audioType=$audioType")

                if (audioType == AudioType.PODCAST) {
                    audioPlayerObject = bundle.getSerializable("audioPlayerObject") as? AudioPlayerObject
                    k.a.a.f("Audio -> APAAudioService audioPlayerObject=$audioPlayerObject")
                }
                initService()
            }
        }
        // The root id is the app name string, and no extras are sent back.
        return BrowserRoot(getString(R.string.app_name), null)
    }

    /**
     * parentId does not affect the result; every parent receives the same list.
     */
    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        k.a.a.f("Audio -> APAAudioService onLoadChildren parentId=%s", parentId)

        val mediaItemArrayList = if (audioPlayerObject?.playListItems != null) {
            toMediaItems(audioPlayerObject?.playListItems!!)
        } else {
            ArrayList<MediaBrowserCompat.MediaItem>()
        }
        result.sendResult(mediaItemArrayList)
    }

    /**
     * Returns null for an unknown id. The map is filled only by toMediaItems, so lookups made
     * before onLoadChildren come back empty.
     */
    fun getMetadata(mediaId: String): MediaMetadataCompat? {
        return metadataMap[mediaId]
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Stop the service when the task is removed
        stopSelf()
    }

    /**
     * Each update re-enters the foreground with a freshly built notification. When paused it
     * leaves the foreground at once but keeps the notification, which is what
     * stopForeground(false) does.
     */
    fun updateTtsNotification(isPause: Boolean) {
        startForeground(4733, ttsNotificationManager.buildNotification(mediaSession.sessionToken, isPause))
        if (isPause) {
            stopForeground(false)
        }
    }

    /**
     * Inner, so it can reach the service's playbackManager, isForeground, mediaSession and the
     * foreground calls.
     */
    inner class PlaybackStateHandler {

        /**
         * Removes the notification, stops the service and resets isForeground, so the next
         * STATE_PLAYING starts the service again.
         */
        fun stopPlayback(state: PlaybackStateCompat) {
            stopForeground(true)
            stopSelf()
            isForeground = false
        }

        /**
         * Does nothing when the player has no current metadata. The first time, it starts the
         * service so it outlives its bound clients, and startForeground must then follow promptly,
         * as Android requires after startForegroundService.
         */
        fun showPodcastForeground(state: PlaybackStateCompat) {
            playbackManager?.getCurrentMetadata()?.let {
                val notification = podcastNotificationManager.buildNotification(it, state, mediaSession.sessionToken)

                if (!isForeground) {
                    ContextCompat.startForegroundService(this@APAAudioService, Intent(this@APAAudioService, APAAudioService::class.java))
                    isForeground = true
                }
                startForeground(515, notification)
            }
        }

        fun updatePodcastNotification(state: PlaybackStateCompat) {
            playbackManager?.getCurrentMetadata()?.let {
                // Leaves the foreground but keeps the notification; notify with the same id 515
                // then replaces its content in place.
                stopForeground(false)
                val notification = podcastNotificationManager.buildNotification(it, state, mediaSession.sessionToken)
                podcastNotificationManager.getNotificationManager().notify(515, notification)
            }
        }
    }

    /**
     * Builds the state straight from the media player: isPlaying true gives PLAYING, and anything
     * else, a missing player included, gives PAUSED. A player playing at 42000 ms yields
     * STATE_PLAYING at 42000. It bypasses the player listener, so no notification is rebuilt.
     */
    private fun updatePlaybackState(action: Long) {
        k.a.a.h("Audio -> APAAudioService -> updateState action=$action")
        val state: Int = if (playbackManager?.getMediaPlayer()?.isPlaying == true) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }
        val position: Long = playbackManager?.getMediaPlayer()?.currentPosition?.toLong() ?: 0
        val stateBuilder = PlaybackStateCompat.Builder().apply {
            setActions(action)
            // Speed 1 and the elapsedRealtime timestamp let controllers extrapolate the position
            // while playing.
            setState(state, position, 1f, SystemClock.elapsedRealtime())
        }
        mediaSession.setPlaybackState(stateBuilder.build())
    }
}
