/*
 * Reads a playlist of article items aloud through a TtsEngine and keeps player screens, the
 * TTSAudioService notification and timed statistics in step with the reading. initTts builds the
 * engine once a reading language is configured, and the engine must exist before playItem does
 * anything. initAudioPlayerObject or playItem then sets the current item, and play, pause, next,
 * previous and the 70-character skips all move through the engine. After such a change a
 * TtsPlayerUiState goes to the weakly held listeners and to the notification. playItem binds the
 * service on its first use, and releaseService unbinds it, clears the playlist and tells each
 * listener the player was released.
 */
package app.audio.playback

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import android.speech.tts.Voice
import app.data2.DataManager
import timber.log.Timber
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.stats.TimedArticleEvent
import app.tasks.SpeakTask
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.util.DeviceHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * preferences supplies the reading language, and dataManager's prefs hold the speech rate and
 * autoplay flag that the settings methods write.
 */
class TtsAudioController(
    val application: Application,
    val dataManager: PreferenceStore,
    articleAccess: DataManager,
    private val statisticsManager: StatisticsManager,
    deviceInfo: DeviceHelper,
    private val preferences: AssetsHelper
) {
    /**
     * Created once in init, and the same instance is used for bindService in playItem and
     * unbindService in releaseService.
     */
    private val serviceConnection: ServiceConnection
    var audioService: TTSAudioService? = null
    var ttsEngine: TtsEngine? = null
    /**
     * playItem binds only while this is false, releaseService unbinds only while it is true and
     * then resets it to false.
     */
    var serviceBound = false
    /**
     * Set by onTextToSpeechInitialized. It decides whether connectPlayerView pushes the current
     * state at once or starts initTts instead.
     */
    var ttsInitialized = false

    var article: ArticleInfo? = null

    /**
     * Listeners are keyed by caller-chosen strings and held weakly, so the map does not keep a
     * screen alive. An entry whose listener was collected stays until releasePlayerView, and get()
     * then returns null, so it is skipped.
     */
    val playerViews = ConcurrentHashMap<String, WeakReference<TtsPlayerListener>>()
    private var newsItemId: String = ""
    /**
     * Built by associateBy, so the keys keep playlist order. playNext and playPrevious use that
     * key order as positions.
     */
    var playlist: Map<String, PlaylistItem> = emptyMap()
    /**
     * An empty string means no item. With an empty playlist, current, first and last are all
     * empty, so the first and last flags in every state come out true.
     */
    var currentItemId: String = ""
    var firstItemId: String = ""
    var lastItemId: String = ""
    /**
     * The full text of the current item. The engine's spokenCharCount is an index into it for
     * play, skipForward and rewind.
     */
    private var articleText: String = ""

    /** The engine's offline voices for the reading language (TtsInitListener sets them). */
    var playbackState: List<Voice>? = null

    init {
        this.serviceConnection = TtsServiceConnection(0, this)
    }

    /**
     * A listener registered under an existing key replaces the old one. Once TTS is initialized,
     * the view must be non-null because it gets an immediate snapshot. Before that, initialization
     * is started, and the listener hears about it through the state posted by
     * onTextToSpeechInitialized.
     */
    @Synchronized
    fun connectPlayerView(key: String, view: TtsPlayerListener?) {
        playerViews.put(key, WeakReference<TtsPlayerListener>(view))
        Timber.d("Audio -> connectPlayerView, key: " + key + ", callbackList?" + playerViews)

        if (ttsInitialized) {
            view!!.onPlayerConnected(
                TtsPlayerUiState(
                    (if (article != null) article!!.subtitle else "") ?: "",
                    if (article != null) article!!.imageUrl else null,
                    playlist.get(currentItemId) as PlaylistItem?,
                    (if (this.ttsEngine != null) this.ttsEngine!!.isSpeaking
                    else false),
                    (currentItemId == firstItemId),
                    (currentItemId == lastItemId)
                )
            )

        } else {
            initTts()
        }
    }

    /**
     * Three cases are handled here. An existing, ready engine has its ready state posted again. An
     * existing engine that is not yet initialized is only logged, since its initialization is
     * still pending. With no engine, a new one is built if a language is set, and otherwise an
     * init error is posted.
     */
    fun initTts() {
        Timber.d("Audio -> initTts")
        if (ttsEngine != null) {
            if (ttsInitialized) {
                onTextToSpeechInitialized()
                return
            }
            Timber.e("Audio -> ERROR: initializeAudioPlayerObject called, while tts is not null but also not initialized.")
            return
        }

        // initialize wrapper object
        Timber.d("Audio -> initTts, init TTS")

        // An empty language property means no engine is created, so later playItem calls return
        // without effect.
        val ttsReadingLanguage = preferences.getProperty("TTS_READING_LANGUAGE")
        if (ttsReadingLanguage.length > 0) {
            ttsEngine = TtsEngine(this, application, dataManager,
                TtsInitListener(this, ttsReadingLanguage)
            )

        } else {
            Timber.w("Audio -> initTts: ttsReadingLanguage not set.")

            onTextToSpeechInitError()
        }

        // Progress reaches the listeners through the main looper, because the engine can report
        // from another thread and listeners are screens.
        if (ttsEngine != null) {
            ttsEngine!!.progressCallback = { current, max ->
                Handler(Looper.getMainLooper()).post { playerViews.values.forEach { it.get()?.onProgressChanged(current, max) } }
            }
        }
    }

    /**
     * Takes the playlist of [article] (its entries without the section headers, in order) for the
     * issue [issueId] and plays [item] from it; a screen calls this when the user picks an entry of
     * another playlist than the one the controller holds.
     */
    fun initAudioPlayerObject(article: ArticleInfo?, issueId: String, item: PlaylistItem, autoStart: Boolean) {
        Timber.d("Audio -> initAudioPlayerObject issueId=$issueId, item=${item.id}, autoStart=$autoStart")
        this.article = article
        newsItemId = issueId
        // Section headers are dropped and items are keyed by id. Example: items [S, A, B] with S a
        // section give playlist {A, B}, first A and last B. With a repeated id, the later item
        // replaces the value at the key's first position.
        playlist = article?.playListItems.orEmpty().filter { !it.isSection }.associateBy { it.id }
        firstItemId = playlist.keys.firstOrNull() ?: ""
        lastItemId = playlist.keys.lastOrNull() ?: ""
        // item need not be in this playlist. If it is not, currentItemId matches no key, and next,
        // previous, pause states and statistics all skip.
        playItem(item, autoStart)
    }

    /** After the engine asked to wait for its languages: a new engine is set up and initialised again. */
    fun retry() {
        Timber.d("Audio -> retry")
        // The old engine is shut down and dropped, so that initTts takes its create branch instead
        // of reusing it.
        ttsEngine?.shutdown()
        ttsEngine = null
        initTts()
    }

    fun playItem(item: PlaylistItem, autoPlay: Boolean) {
        Timber.d("Audio -> listItemClicked playlistItem: " + item + ", autoStart=" + autoPlay)
        // Without an engine nothing changes, not even the current item.
        if (ttsEngine == null) {
            return
        }
        articleText = item.text
        currentItemId = item.id
        // Each item starts reading from its first character, so the progress reported below is 0
        // of the text length.
        ttsEngine!!.spokenCharCount = 0
        if (ttsEngine!!.isSpeaking) {
            ttsEngine!!.stop()
            ttsEngine!!.setTTSStartTimestamp(0)
            ttsEngine!!.setTTSPauseTimestamp(0)
        } else {
            // Both timestamps being positive means a reading was started and then paused. That
            // reading is stopped so the new item does not resume the old one.
            val isReadingInterrupted =
                ttsEngine!!.ttsStartTimestamp > 0 && ttsEngine!!.ttsPauseTimestamp > 0
            Timber.i("Audio -> isReadingInterrupted $isReadingInterrupted")
            if (isReadingInterrupted) {
                // reset current index and reading time when a previous reading was interrupted
                ttsEngine!!.stop()
                ttsEngine!!.setTTSStartTimestamp(0)
                ttsEngine!!.setTTSPauseTimestamp(0)
            }
        }

        if (ttsEngine!!.progressCallback != null) {
            // Resets the progress bar before speaking starts, for example (0, 1200) for a
            // 1200-character item.
            ttsEngine!!.progressCallback!!.invoke(ttsEngine!!.spokenCharCount, item.text.length)
        }
        ttsEngine!!.startTTS(item.id, item.text, autoPlay, item.text.length)

        val nextState = TtsPlayerUiState(
            (if (article != null) article!!.subtitle else "") ?: "",
            if (article != null) article!!.imageUrl else null,
            item,
            autoPlay,
            (currentItemId == firstItemId),
            (currentItemId == lastItemId)
        )

        // Posted to the main looper, whereas pause and play call the listeners directly on the
        // calling thread.
        Handler(Looper.getMainLooper()).post(StateUpdateTask(this, nextState, StateUpdateTask.MODE_STATE_UPDATED))

        // On the very first item the service is not yet bound, so no notification update happens
        // here; the bind below follows instead.
        if (serviceBound && audioService != null) {
            audioService!!.updateNotification(nextState, playlist)
        }

        if (!serviceBound) {
            val app = application as APAWlApp
            app.bindService(
                Intent(app, TTSAudioService::class.java),
                serviceConnection, Context.BIND_AUTO_CREATE
            )
        }


        // Starts the timed statistics for the new item. The stop paths call this with false.
        sendArticleTimedEvent(true)
    }

    /**
     * Reached from initTts when the engine is already ready. The posted state always reports not
     * speaking.
     */
    fun onTextToSpeechInitialized() {
        Timber.i("Audio -> onTextToSpeechInitialized")
        ttsInitialized = true
        val initState = TtsPlayerUiState(
            (if (article != null) article!!.subtitle else "") ?: "",
            if (article != null) article!!.imageUrl else null,
            playlist.get(currentItemId) as PlaylistItem?,
            false,
            (currentItemId == firstItemId),
            (currentItemId == lastItemId)
        )
        Handler(Looper.getMainLooper()).post(StateUpdateTask(this, initState, StateUpdateTask.MODE_STATE_CHANGED))
    }

    fun pause() {
        Timber.i("Audio -> pause()")
        if (ttsEngine != null) {
            ttsEngine!!.pauseTTS()
        }
        // Without a current playlist item, the engine is still paused, but no listener,
        // notification or statistics update follows.
        val playlistItem = playlist.get(currentItemId) as PlaylistItem? ?: return

        val nextState = TtsPlayerUiState(
            (if (article != null) article!!.subtitle else "") ?: "",
            if (article != null) article!!.imageUrl else null,
            playlistItem,
            false,
            (currentItemId == firstItemId),
            (currentItemId == lastItemId)
        )


        for (view in playerViews.values) {
            if (view != null) {
                val aboUserInfo = view.get()
                aboUserInfo?.onPlaybackStateChanged(nextState)
            }
        }

        if (audioService != null) {
            audioService!!.updateNotification(nextState, playlist)
        }

        sendArticleTimedEvent(false)
    }

    /**
     * Resuming speaks only the unread rest of the text. Example: a 500-character text with
     * spokenCharCount 120 posts a SpeakTask with substring(120), which is 380 characters.
     */
    fun play() {
        Timber.i("Audio -> play()")
        if (ttsEngine != null) {
            val currentItemText = articleText.substring(ttsEngine!!.spokenCharCount)
            Timber.i("Audio -> resumeTTS isPaused=" + ttsEngine!!.isPaused + ", withText=" + currentItemText)
            // When the engine is not paused, nothing new is spoken, and only the flag and state
            // are refreshed.
            if (ttsEngine!!.isPaused) {
                val speakRunnable = SpeakTask(ttsEngine!!, currentItemText)
                ttsEngine!!.handler.post(speakRunnable)
                // The posted task is kept on the engine as its pending runnable.
                ttsEngine!!.pendingRunnable = speakRunnable
            }
            ttsEngine!!.isPaused = (false)
        }
        val playlistItem = playlist.get(currentItemId)
        if (playlistItem == null) return

        val nextState = TtsPlayerUiState(
            (if (article != null) article!!.subtitle else "") ?: "",
            if (article != null) article!!.imageUrl else null,
            playlistItem,
            true,
            (currentItemId == firstItemId),
            (currentItemId == lastItemId)
        )


        for (view in playerViews.values) {
            if (view != null) {
                view.get()?.onPlaybackStateChanged(nextState)
            }
        }

        if (audioService != null) {
            audioService!!.updateNotification(nextState, playlist)
        }

        sendArticleTimedEvent(true)
    }

    fun playNext(autoStart: Boolean) {
        Timber.i("Audio -> playNext()")
        // Playback keeps going when the engine is speaking, even if the caller passed false.
        val autoStart = autoStart || (ttsEngine != null && ttsEngine!!.isSpeaking)
        val currentPlaylistItemIndex: Int =
            playlist.keys.indexOf(currentItemId)
        // -1 means the current id is not in the playlist, so there is nothing to advance from.
        if (currentPlaylistItemIndex == -1) return
        Timber.d("Audio -> playNext(): Found current index: " + currentPlaylistItemIndex)

        val nextItem: PlaylistItem? = playlist.values.toList().getOrNull(
            currentPlaylistItemIndex + 1
        )
        // Example: keys [A, B, C] with current C give index 2, and getOrNull(3) is null. At the
        // end, the timed event is stopped instead.
        if (nextItem != null) {
            playItem(nextItem, autoStart)
        } else {
            sendArticleTimedEvent(false)
        }
    }

    fun playPrevious(autoStart: Boolean) {
        Timber.i("Audio -> playPrevious()")
        val autoStart = autoStart || (ttsEngine != null && ttsEngine!!.isSpeaking)
        val currentPlaylistItemIndex: Int =
            playlist.keys.indexOf(currentItemId)
        if (currentPlaylistItemIndex == -1) return
        Timber.d("Audio -> playPrevious(): Found current index: " + currentPlaylistItemIndex)

        // At the first item getOrNull(-1) is null, so nothing happens and, unlike playNext, no
        // statistics call is made.
        val nextItem: PlaylistItem? = playlist.values.toList().getOrNull(
            currentPlaylistItemIndex - 1
        )
        nextItem?.let { playItem(it, autoStart) }
    }

    /**
     * Jumps about 70 characters ahead, to a word boundary. Example: spokenCharCount 100 gives 170.
     * If the text is longer than 170, reading restarts at the last whitespace before 170, say 165,
     * with substring(165).
     */
    fun skipForward() {
        if (ttsEngine == null) return

        ttsEngine!!.apply {
            val currentIndex = this.spokenCharCount
            val forwardIndex = currentIndex + 70

            Timber.i("forward() - Current index=$currentIndex, forwardIndex=$forwardIndex")
            // Within 70 characters of the end, or when the text before forwardIndex has no
            // whitespace, nothing changes.
            if (forwardIndex < articleText.length) {
                val indexOfLastWhitespace = articleText.substring(0, forwardIndex)
                    .indexOfLast { it.isWhitespace() }.takeIf { it != -1 } ?: -1
                if (indexOfLastWhitespace != -1) {
                    Timber.d("forward() - indexOfLastWhitespace: $indexOfLastWhitespace")
                    ttsEngine!!.spokenCharCount = indexOfLastWhitespace
                    // The full text length is passed, so progress stays measured against the whole
                    // item and not the remaining substring.
                    startTTS(
                        currentUtteranceId, articleText.substring(indexOfLastWhitespace),
                        true, articleText.length
                    )
                }
            }
        }
    }

    /**
     * Jumps about 70 characters back, to a word boundary. Example: spokenCharCount 100 gives 30,
     * and reading restarts at the last whitespace in the first 30 characters. With none there,
     * nothing changes.
     */
    fun rewind() {
        if (ttsEngine == null) return

        ttsEngine!!.apply {
            val currentIndex = spokenCharCount
            val rewindIndex = currentIndex - 70

            Timber.i("rewind() - Current index=$currentIndex, rewindIndex=$rewindIndex")

            if (rewindIndex >= 0) {
                val indexOfLastWhitespace = articleText.substring(0, rewindIndex)
                    .indexOfLast { it.isWhitespace() }.takeIf { it != -1 } ?: -1
                if (indexOfLastWhitespace != -1) {
                    Timber.d("rewind() - indexOfLastWhitespace: $indexOfLastWhitespace")

                    spokenCharCount = indexOfLastWhitespace

                    startTTS(
                        currentUtteranceId, articleText.substring(indexOfLastWhitespace),
                        true, articleText.length
                    )
                }
            } else {
                // Fewer than 70 characters read restarts the item from its first character.
                spokenCharCount = 0

                startTTS(currentUtteranceId, articleText, true, articleText.length)
            }
        }
    }

    /**
     * TalkBack performed an action on the playlist screen (PlaylistAccessibilityDelegate,
     * RecyclerAccessibilityDelegate): the reading pauses, so that it does not talk over TalkBack.
     */
    fun onAccessibilityAction() {
        // Pauses only while the engine is speaking, so a paused or idle player stays as it is.
        if (ttsEngine?.isSpeaking == true) pause()
    }

    /** A voice was chosen in the settings while paused for it: the current item reads on. */
    fun restartPlayback() {
        // play() is skipped when the current id maps to no playlist item.
        if (playlist[currentItemId] != null) play()
    }

    /** The settings' speech rate slider: the rate is stored and set on the engine. */
    fun updateCurrentSpeechRate(speechRate: Float) {
        // The rate is stored even when no engine exists, so the setting persists without one.
        dataManager.prefs.edit().putFloat("AUDIO_TTS_CURRENT_SPEECHRATE", speechRate).apply()
        ttsEngine?.setSpeechRate(speechRate)
    }

    /** The settings' autoplay switch: whether the next item plays on by itself (TtsProgressListener). */
    fun toggleAutoplayNextItem() {
        val prefs = dataManager.prefs
        // The default is true, so the first toggle on fresh preferences stores false.
        prefs.edit().putBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", !prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)).apply()
    }

    fun releasePlayerView(key: String) {
        Timber.i("Audio -> releasePlayerView(key: $key)")
        val reference = playerViews.get(key)
        // The weak reference is cleared before removal, so any holder of that same reference also
        // sees null.
        reference?.clear()

        playerViews.remove(key)
    }

    /**
     * The engine is stopped but kept. A later initTts then finds it ready and only posts the ready
     * state again.
     */
    fun releaseService() {
        Timber.v("Audio -> APAAudioService -> releaseService")
        sendArticleTimedEvent(false)
        if (ttsEngine != null) {
            ttsEngine!!.setTTSPauseTimestamp(0)
            ttsEngine!!.stop()
        }
        val app = application as APAWlApp
        Intent(app, TTSAudioService::class.java)
        // Unbinding with a connection that was never bound throws IllegalArgumentException, so
        // it is only unbound while serviceBound is set.
        if (serviceBound) app.unbindService(serviceConnection)
        // Stops the service itself in addition to unbinding it.
        if (audioService != null) audioService!!.stopSelf()
        serviceBound = false

        article = null
        newsItemId = ""
        playlist = emptyMap()
        currentItemId = ""
        firstItemId = ""
        lastItemId = ""

        // Every listener still reachable is told that the player was released after the playlist
        // state is cleared.
        for (view in playerViews.values) {
            if (view != null) {
                val aboUserInfo = view.get()
                aboUserInfo?.onPlayerReleased()
            }
        }
        // The service's play, pause and skip actions are dropped before the controller lets go of
        // the service.
        if (audioService != null) audioService!!.playAction = null
        if (audioService != null) audioService!!.pauseAction = null
        if (audioService != null) audioService!!.skipNextAction = null
        if (audioService != null) audioService!!.skipPreviousAction = null
        audioService = null
    }

    /**
     * Only fires when the current id maps to a playlist item; the item's id, page and character
     * count fill the event's article fields.
     */
    private fun sendArticleTimedEvent(playing: Boolean) {
        // newsItemId is the issue id given to initAudioPlayerObject, and it stays empty after
        // releaseService.
        val playlistItem = playlist.get(currentItemId)
        if (playlistItem is PlaylistItem) {
            val eventType = StatsEventType.TimedAudioPlayerTTSArticle
            Timber.i("timedEvent -> sendOldAndAddNewTimedEventForAudioPlayerArticleTTS $eventType for newsItemId ${playlistItem.id}")
            val timedEvent = TimedArticleEvent(
                eventType,
                newsItemId,
                pageId = playlistItem.pageId,
                articleId = playlistItem.id,
                characterCount = playlistItem.text.length
            )
            statisticsManager.handleTimedEvent(timedEvent, playing)
        }
    }

    /**
     * Only called when no reading language is configured. The error reaches the screens through
     * the main looper.
     */
    private fun onTextToSpeechInitError() {
        Timber.w("Audio -> onTextToSpeechInitError")
        Handler(Looper.getMainLooper()).post(InitErrorTask(this, InitErrorTask.MODE_INIT_ERROR))
    }
}
