/*
 * Hosts a text-to-speech player for a playlist of news articles. It reads the playlist and issue
 * id from the launching intent, fills a list adapter and the play controls, then waits for the TTS
 * helper's initialized callback before it shows the content and may autoplay the selected item.
 * Playback runs through the TTS helper, while a media browser connection to the audio service
 * feeds external play, pause, skip and stop states back into the same toggle and adapter calls the
 * on-screen buttons use. A shared Timer schedules the next article after an item finishes and is
 * cancelled on manual actions and playback-state changes. The isPlaying flag and the button image
 * are kept in step by togglePlayPause and setPlayButtonState, and onDestroy clears every listener
 * set on the helper.
 */
package at.apa.pdfwlclient.ui.audiotts

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.speech.tts.Voice
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.audio.APAAudioService
import at.apa.pdfwlclient.audio.tts.TtsHelper
import at.apa.pdfwlclient.audio.tts.ViewRunnable
import at.apa.pdfwlclient.data.local.AppPreferences
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.remote.api.ApiService
import at.apa.pdfwlclient.statistics.AnalyticsEvent
import at.apa.pdfwlclient.statistics.AnalyticsTracker
import at.apa.pdfwlclient.statistics.TimedStatisticEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.util.AppUtils
import at.apa.pdfwlclient.util.ConnectivityChecker
import at.apa.pdfwlclient.util.IssueStorage
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Every injected field is lateinit and is filled only by the inject call in onCreate, so touching
 * one earlier throws.
 */
class AudioTTSActivity : BaseActivity() {

    /**
     * Engine-level callbacks (initialized, error, timed events) are registered on the helper
     * itself; playback callbacks (done, playing changed, progress) are registered on its player.
     */
    @Inject
    lateinit var ttsHelper: TtsHelper

    /**
     * Used for toolbar height, dp conversion, screen size and menu item enabling and tinting, not
     * only for connectivity.
     */
    @Inject
    lateinit var mViewUtil: ConnectivityChecker

    /**
     * Supplies the base directory used to build the article file path in sendTimedEvent.
     */
    @Inject
    lateinit var mFileUtil: IssueStorage

    /**
     * Source of the two autostart flags, the saved voice name and the speech rate; the settings
     * dialog writes the autostart flags back here.
     */
    @Inject
    lateinit var mPreferencesHelper: AppPreferences

    @Inject
    lateinit var mStatisticManager: AnalyticsTracker

    /**
     * Its repository resolves a playlist item id plus issueId into full NewsItem details for the
     * timed statistics event.
     */
    @Inject
    lateinit var mDataManager: ApiService

    /**
     * Stays null when the intent carries no usable extra; initViews then sets nothing up, adapter
     * stays null and every adapter?. call becomes a no-op.
     */
    private var audioPlayerObject: AudioPlayerObject? = null

    /** flag if the tts is initialized and ready. */
    private var ttsInitialized = false

    /** the delay between articles. */
    private val nextArticleDelaySeconds = 1.5

    /** the delay timer to play the next item. */
    private var timer = Timer()

    // MediaSession-Handling
    private var mediaController: MediaControllerCompat? = null
    /**
     * Assigned in connectMediaBrowser, which onCreate always calls, so onDestroy can rely on it
     * being set.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat

    // current state of the play button
    private var isPlaying = false
    private var adapter: AudioTTSAdapter? = null
    /**
     * Null until the helper's initialized callback delivers the voice list; while null the
     * settings menu item builds no dialog.
     */
    private var voices: List<Voice>? = null
    private var settingsDialog: SettingsDialog? = null

    /**
     * Passed through to the news item lookup; null if the intent has no such extra.
     */
    private var issueId: String? = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before anything below, since the tablet branch already reads mViewUtil.
        activityComponent().inject(this)

        setContentView(R.layout.activity_audiottsplayer)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The toolbar was installed as action bar on the line before, which is what the !! relies
        // on.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        // initialize the audio data
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        // The safe cast yields null instead of throwing when the extra is missing or of another
        // type.
        audioPlayerObject = intent.getSerializableExtra("audioPlayerObject") as? AudioPlayerObject
        k.a.a.a("Audio -> audioPlayerOLOLbject=$audioPlayerObject")

        // Loading stays visible until the initialized callback calls hideLoading.
        showLoading()

        // hide layout content until everything is ready
        val root = findViewById<LinearLayout>(R.id.audio_root)
        // INVISIBLE rather than GONE keeps the layout measured, so the tablet margins below apply
        // before it is shown.
        root.visibility = View.INVISIBLE

        // handle surface size for tablet devices...
        if (resources.getBoolean(R.bool.isTablet)) {
            // The array is ordered left, top, right; the top margin adds the toolbar height so the
            // card starts below the toolbar.
            val paddings = calculateContentPadding()
            val params = root.layoutParams as FrameLayout.LayoutParams
            params.setMargins(paddings[0], paddings[1] + mViewUtil.getToolbarHeight(), paddings[2], 0)
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            root.elevation = mViewUtil.dpToPx(2f).toFloat()
        }
        // Builds the adapter before the helper callbacks are registered, since they read
        // adapter?.getCurrentItem().
        initViews()

        ttsHelper.initialize()
        connectMediaBrowser()

        // schedule the next item after the current one is done
        ttsHelper.player.setOnDoneListener {
            if (mPreferencesHelper.isTTSAutoStartNextArticleEnabled()) {
                // 1.5 seconds becomes 1500 ms.
                val delay = (nextArticleDelaySeconds * 1000).toLong()
                k.a.a.a("Audio -> TTS askForNextItem after $delay milliseconds")
                // A fresh Timer is created for each scheduling, because java.util.Timer cannot
                // schedule new tasks once cancelled, and cancel is called on many paths.
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so the adapter call is
                        // posted to the UI thread.
                        runOnUiThread { adapter?.playNext() }
                    }
                }, delay)
            }
        }

        ttsHelper.setOnInitializedListener {
            voices = it

            // Decision for the current item: if autoplay is not blocked and autostart-on-create is
            // enabled, the button is flipped to playing and the item is loaded with true; in both
            // other cases it is loaded with false and the button is left alone.
            val selectedItem = adapter?.getCurrentItem()
            selectedItem?.let { item ->
                k.a.a.a("Audio -> onTextToSpeechInitialized start autoplay ${item.id}, ${item.title}")
                // start playback of the selected item if autostart is enabled
                if (!AppUtils.isAutoplayBlocked(this@AudioTTSActivity)) {
                    if (mPreferencesHelper.isTTSAutoStartOnCreateEnabled()) {
                        togglePlayPause()
                        ttsHelper.loadItem(item.id, item.text, true)
                    } else {
                        ttsHelper.loadItem(item.id, item.text, false)
                    }
                } else {
                    ttsHelper.loadItem(item.id, item.text, false)
                }
            }

            // Gates the settings menu item; invalidateOptionsMenu makes onPrepareOptionsMenu run
            // again and enable it.
            ttsInitialized = true
            invalidateOptionsMenu()

            hideLoading()

            // Reveals the content hidden in onCreate only once the engine is ready.
            val layout = findViewById<LinearLayout>(R.id.audio_root)
            layout.visibility = View.VISIBLE
        }

        // handle tts error
        ttsHelper.setOnErrorListener {
            // No reveal happens on this path, so the content stays hidden.
            showError(R.string.audio_tts_init_error)
        }

        // listener for new play state
        ttsHelper.player.setOnPlayingChangedListener { isPlaying ->
            updateNotification(adapter?.getCurrentItem(), isPlaying)
        }

        // send the timed events when the tts helper asks for it
        ttsHelper.setOnTimedEventListener { sendOld -> sendTimedEvent(sendOld) }

        // if audio length changes, update the progress bar
        ttsHelper.player.setOnProgressListener { progress, duration ->
            k.a.a.a("Audio -> duration -> progress=$progress, duration=$duration")
            // Max is reset on every callback because duration may change; for example progress 30
            // with duration 120 fills a quarter of the bar.
            val sliderAudioDuration = findViewById<ProgressBar>(R.id.audio_progressbar)
            sliderAudioDuration.max = duration
            sliderAudioDuration.progress = progress
        }

        mStatisticManager.trackEvent(AnalyticsEvent.OpenAudioPlayerTTSArticle, this)
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_audioplayer, menu)
        return true
    }

    /**
     * Order matters: the timer is cancelled first so no queued playNext reaches the adapter after
     * the helper is shut down.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        ttsHelper.shutdown()
        // The final timed event follows with sendOld false.
        mediaBrowser.b()

        // force final time send
        sendTimedEvent(false)

        // Clears every listener so the helper no longer holds lambdas that capture this activity.
        ttsHelper.player.setOnDoneListener(null)
        ttsHelper.setOnInitializedListener(null)
        ttsHelper.setOnErrorListener(null)
        ttsHelper.player.setOnPlayingChangedListener(null)
        ttsHelper.player.setOnProgressListener(null)
        ttsHelper.setOnTimedEventListener(null)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.menu_settings -> {
                // index of saved tts voice
                var index = -1

                if (voices != null) {
                    index = voices!!.indexOfFirst { voice -> voice.name == mPreferencesHelper.getTtsVoiceName() }
                }

                // initialize settings dialog
                settingsDialog = if (voices != null) {
                    // get user stored options
                    val savedSpeechRate = mPreferencesHelper.getTtsSpeechRate()
                    val autoStartOnCreate = mPreferencesHelper.isTTSAutoStartOnCreateEnabled()
                    val autoStartNextArticle = mPreferencesHelper.isTTSAutoStartNextArticleEnabled()
                    // Built only when voices is known; otherwise settingsDialog is null and every
                    // settingsDialog?. call below is skipped.
                    SettingsDialog.newInstance(voices!!, index, savedSpeechRate, autoStartOnCreate, autoStartNextArticle)
                } else {
                    null
                }
                // show the settings dialog
                settingsDialog?.y1(supportFragmentManager, TAG)
                // listen for user selected speech rate
                settingsDialog?.setOnSpeechRateChangedListener { speechRate ->
                    k.a.a.a("Audio -> onSpeechRateChanged $speechRate")
                    // After a rate change the button is forced into its playing state, whatever it
                    // showed before.
                    ttsHelper.setSpeechRate(speechRate)
                    setPlayButtonState(true)
                }
                // listen for user selected voice
                settingsDialog?.setOnVoiceChangedListener { voice ->
                    k.a.a.a("Audio -> onVoiceChanged $voice")
                    ttsHelper.setVoice(voice)
                    setPlayButtonState(true)
                }
                // listen for user selected option for autostart on create
                settingsDialog?.setOnAutoStartOnCreateChangedListener { autoplay ->
                    k.a.a.a("Audio -> onAutoStartOnCreateChanged $autoplay")
                    // Only stored here; it is read in the initialized callback, so it affects the
                    // next time this screen initializes the engine.
                    mPreferencesHelper.setTTSAutoStartOnCreateEnabled(autoplay)
                }
                // listen for user selected option for autostart on next article
                settingsDialog?.setOnAutoStartNextArticleChangedListener { autoplay ->
                    k.a.a.a("Audio -> onAutoStartNextArticleChanged $autoplay")
                    // Read by the done listener at the end of each item, so the change applies
                    // from the next finished article.
                    mPreferencesHelper.setTTSAutoStartNextArticleEnabled(autoplay)
                }
            }
        }
        // Home returns true above; the settings branch falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    override fun onPostResume() {
        super.onPostResume()
        // focus the first view element on any resume for tts-mode
        val rootLayout = findViewById<FrameLayout>(R.id.audio_root_layout)
        // The accessibility focus event targets the current title view, so screen readers start
        // there on each resume.
        object : ViewRunnable(rootLayout) {
            override fun run() {
                val view = findViewById<TextView>(R.id.audio_tv_current_title)
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Keeps settings disabled until the TTS engine has reported its voices.
        mViewUtil.setMenuItemEnabled(menu?.findItem(R.id.menu_settings), ttsInitialized)
        mViewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)

        return true
    }

    // #############################################################
    // Helper Methods for MediaSession
    // #############################################################
    private val mediaControllerCallback = object : MediaControllerCompat.a() {
        // Each playback state delivered to this override is logged and handed to
        // handlePlaybackState.
        override fun e(playbackState: PlaybackStateCompat?) {
            super.e(playbackState)
            k.a.a.a("Audio -> onPlaybackStateChanged $playbackState")
            handlePlaybackState(playbackState)
        }
    }

    /**
     * The bundle passed as the last constructor argument carries the TTS audio type to the service
     * as root hints.
     */
    fun connectMediaBrowser() {
        val bundle = Bundle()
        bundle.putSerializable("BUNDLE_AUDIO_TYPE", APAAudioService.AudioType.TTS)
        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, APAAudioService::class.java),
            object : MediaBrowserCompat.b() {
                override fun onConnected() {
                    super.onConnected()
                    k.a.a.h("Audio -> MediaNotification, Connected to media browser")
                    // mediaController exists only after connection; before that updateNotification
                    // does nothing.
                    mediaController = MediaControllerCompat(this@AudioTTSActivity, mediaBrowser.d())
                    mediaController?.f(mediaControllerCallback)
                    // trigger the actual handling of states on app start, too.
                    handlePlaybackState(mediaController?.d())

                    // Sends true here regardless of the actual helper state.
                    updateNotification(adapter?.getCurrentItem(), true)
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    k.a.a.h("Audio -> MediaNotification, Connection to media browser failed")
                }

                override fun onConnectionSuspended() {
                    super.onConnectionSuspended()
                    k.a.a.h("Audio -> MediaNotification, Connection to media browser suspended")
                }
            },
            bundle
        )
        mediaBrowser.a()
    }

    /**
     * Maps a media session state onto the same calls the on-screen controls use; a null state does
     * nothing beyond cancelling the timer.
     */
    private fun handlePlaybackState(playbackState: PlaybackStateCompat?) {
        k.a.a.h("Audio -> MediaNotification, playbackState=$playbackState")
        // Refresh the timer with every playback state change to
        // not unnecessarily trigger another article
        timer.cancel()

        if (playbackState != null) {
            // Play and pause both route to the same toggle, so either value flips the current
            // state instead of forcing one.
            if (playbackState.c() == PlaybackStateCompat.ACTION_PLAY
                || playbackState.c() == PlaybackStateCompat.ACTION_PAUSE
            ) {

                val item = adapter?.getCurrentItem()
                item?.let { newsItem ->
                    timer.cancel()
                    togglePlayPause()
                    ttsHelper.togglePlayback(newsItem.id, newsItem.text)
                }
            } else if (playbackState.c() == PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
                // Skip next and previous go through the adapter, whose selection listener then
                // starts playback of the new item.
                adapter?.playNext()
            } else if (playbackState.c() == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
                adapter?.playPrevious()
            } else if (playbackState.c() == PlaybackStateCompat.ACTION_STOP) {
                ttsHelper.player.stop()
            }
        }
    }

    /**
     * NOTIFICATION_PAUSE is the inverse of isPlaying; a null item sends null title and lead.
     */
    private fun updateNotification(item: PlaylistItem?, isPlaying: Boolean) {
        k.a.a.h("Audio -> updateNotification, isPlaying=$isPlaying")
        val bundle = Bundle()
        bundle.putString("NOTIFICATION_TITLE", item?.title)
        bundle.putString("NOTIFICATION_LEAD", item?.lead)
        bundle.putBoolean("NOTIFICATION_PAUSE", !isPlaying)
        mediaController?.h("COMMAND_UPDATE_NOTIFICATION", bundle, null)
    }

    // #############################################################
    // Helper Methods for UI
    // #############################################################
    fun initViews() {

        // All list and button setup depends on the playlist object; without it the screen has no
        // controls wired.
        if (audioPlayerObject != null) {
            val view = findViewById<TextView>(R.id.audio_tv_current_mutation)
            view.text = audioPlayerObject?.title

            val view2 = findViewById<TextView>(R.id.audio_tv_current_date)
            view2.text = audioPlayerObject?.subtitle

            adapter = AudioTTSAdapter(this)

            val recyclerview = findViewById<RecyclerView>(R.id.audio_recyclerview)
            recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
            recyclerview.adapter = adapter

            if (audioPlayerObject?.playListItems != null) {
                // The start title comes from the first item flagged selectedItem; if none is
                // flagged the title is set to null.
                val item = audioPlayerObject?.playListItems?.firstOrNull { it.selectedItem }
                setCurrentTitle(item?.title)
                // The !! matches the null check on playListItems just above.
                adapter?.setItems(audioPlayerObject?.playListItems!!, findViewById(R.id.audio_recyclerview))
            }

            // handle clicks on played items
            adapter?.setOnItemClickListener {
                k.a.a.a("Audio -> onItemClick $it")
                // Cancels any queued auto-advance so it cannot override the user's choice.
                timer.cancel()

                // cancel priors before playback of new item
                adapter?.selectItem(it.id)
            }

            // skip the current item and start the next playlist item
            findViewById<ImageButton>(R.id.audio_btn_skip_next).setOnClickListener {
                k.a.a.a("Audio -> audio_btn_skip_next click")
                timer.cancel()

                adapter?.playNext()
            }

            // skip the current item and start the prior playlist item
            findViewById<ImageButton>(R.id.audio_btn_skip_previous).setOnClickListener {
                k.a.a.a("Audio -> audio_btn_skip_previous click")
                timer.cancel()

                adapter?.playPrevious()
            }

            // play/pause the selected item
            findViewById<ImageView>(R.id.audio_btn_play).setOnClickListener {
                // Same toggle path as an external play or pause state: flip the button, then
                // toggle helper playback for the current item.
                timer.cancel()
                val item = adapter?.getCurrentItem()
                item?.let { newsItem ->
                    k.a.a.a("Audio -> startCurrentItem ${newsItem.id}, ${newsItem.title}")
                    this@AudioTTSActivity.togglePlayPause()
                    ttsHelper.togglePlayback(newsItem.id, newsItem.text)
                }
            }

            // handle user selected items
            adapter?.setOnItemSelectedListener { item ->
                k.a.a.a("Audio -> onItemSelected $item")
                // Uses setPlayButtonState(true), not a toggle, because a selected item always
                // starts playing through play().
                setCurrentTitle(item.title)
                this@AudioTTSActivity.setPlayButtonState(true)
                ttsHelper.play(item.id, item.text)
            }

            val audioProgressbar = findViewById<ProgressBar>(R.id.audio_progressbar)
            audioProgressbar.visibility = View.VISIBLE
        }
    }

    /**
     * Change the playbutton state.
     */
    internal fun setPlayButtonState(playing: Boolean) {
        // Sets the state explicitly, unlike togglePlayPause, which flips whatever isPlaying
        // currently holds.
        if (!playing) {
            isPlaying = false
            val play = findViewById<ImageView>(R.id.audio_btn_play)
            play.setImageResource(R.drawable.ic_audio_play_circle_filled)
            play.contentDescription = getString(R.string.audio_contentdescription_play)
        } else {
            isPlaying = true
            val pause = findViewById<ImageView>(R.id.audio_btn_play)
            pause.setImageResource(R.drawable.ic_audio_pause_circle_filled)
            pause.contentDescription = getString(R.string.audio_contentdescription_pause)
        }
    }

    /**
     * Toggle the current playstate and keep the button image state correct.
     */
    internal fun togglePlayPause() {
        // isPlaying and the button image must change together; other code reads only the flag.
        if (isPlaying) {
            isPlaying = false
            val play = findViewById<ImageView>(R.id.audio_btn_play)
            play.setImageResource(R.drawable.ic_audio_play_circle_filled)
            findViewById<ImageView>(R.id.audio_btn_play).contentDescription = getString(
                R.string.audio_contentdescription_play
            )
        } else {
            isPlaying = true
            val pause = findViewById<ImageView>(R.id.audio_btn_play)
            pause.setImageResource(R.drawable.ic_audio_pause_circle_filled)
            findViewById<ImageView>(R.id.audio_btn_play).contentDescription = getString(
                R.string.audio_contentdescription_pause
            )
        }
    }

    /**
     * Centers a fixed-width content card on tablets; for a 1200 px screen and an 800 px card
     * width, left and right are 200 each and top is 32 dp in pixels. On phones all three stay 0.
     */
    private fun calculateContentPadding(): IntArray {
        val screenWidth = mViewUtil.getScreenSize(this)[0]
        var leftPadding = 0
        var topPadding = 0
        var rightPadding = 0
        val tabletWidth = resources.getDimension(R.dimen.audioplayer_tablet_content_width).toInt()

        if (resources.getBoolean(R.bool.isTablet)) {
            leftPadding = (screenWidth - tabletWidth) / 2
            topPadding = mViewUtil.dpToPx(32f)
            rightPadding = leftPadding
        }

        k.a.a.a(
            "calculateContentPadding: mScreenWidth=%s, tabletWidth=%s, mLeftPadding=%s, mTopPadding=%s, mRightPadding=%s",
            screenWidth, tabletWidth, leftPadding, topPadding, rightPadding
        )
        return intArrayOf(leftPadding, topPadding, rightPadding)
    }

    /**
     * Looks up the current item's details, builds its file path and hands a TimedStatisticEvent to
     * the tracker with sendOld; with no current item nothing happens, and lookup errors are only
     * logged.
     */
    fun sendTimedEvent(sendOld: Boolean) {
        adapter?.getCurrentItem()?.let { newsItem ->
            mDataManager.getRepository()
                .getNewsItem(newsItem.id, issueId)
                .A(g.a.h0.a.b())
                .F(g.a.h0.a.b())
                .t(g.a.z.b.a.a())
                .y({ newsItemDetails: NewsItem ->
                    k.a.a.a(
                        "timedEvent -> sendOldAndAddNewTimedEventForAudioPlayerArticleTTS %s for newsitemId %s",
                        AnalyticsEvent.TimedAudioPlayerTTSArticle,
                        newsItemDetails.id
                    )
                    // Gives base/owningIssueId/directory/text; the leading empty string makes the
                    // whole expression string concatenation.
                    val filePath = "" + mFileUtil.getBaseDirectory() +
                            File.separator + newsItemDetails.owningIssueId +
                            File.separator + newsItemDetails.directory +
                            File.separator + newsItemDetails.text

                    mStatisticManager.sendOldAndAddNewTimedEvent(
                        TimedStatisticEvent(
                            AnalyticsEvent.TimedAudioPlayerTTSArticle, newsItemDetails.owningIssueId,
                            newsItemDetails.pageId, newsItemDetails.id, filePath
                        ), sendOld
                    )
                }, { throwable -> k.a.a.d(throwable) })
        }
    }

    /**
     * Text and content description are updated together so screen readers announce the new title.
     */
    internal fun setCurrentTitle(string: String?) {
        findViewById<TextView>(R.id.audio_tv_current_title).text = string
        findViewById<TextView>(R.id.audio_tv_current_title).contentDescription =
            String.format(getString(R.string.audio_contentdescription_currenttitle), string)
    }

    companion object {

        /**
         * Used as the fragment tag when the settings dialog is shown.
         */
        private val TAG = AudioTTSActivity::class.java.simpleName

        /**
         * The extra keys written here must match the ones onCreate reads, or the player starts
         * without data.
         */
        fun start(activity: Activity, audioPlayerObject: AudioPlayerObject, issueId: String) {
            val intent = Intent(activity, AudioTTSActivity::class.java)
            intent.putExtra("audioPlayerObject", audioPlayerObject)
            intent.putExtra("BUNDLE_ISSUE_ID", issueId)
            activity.startActivity(intent)
        }
    }
}
