/*
 * Shows the text-to-speech playlist of one issue and drives its playback through the injected TTS
 * controller. onCreate reads the issue, section, mode and news item from the intent, attaches
 * itself to the presenter and starts loading the playlist. onAudioPlayerObjectCreated stores the
 * loaded object and connects this activity to the player under TAG, and onPlayerConnected then
 * builds the list and shows the player. The PlaylistRequest mode decides the rest: Accessibility
 * mode adds accessibility views, pauses in onPause and releases the service in onDestroy, while
 * ArticleReader and PdfReader show a minified player in the bottom container. Player callbacks
 * keep the adapter's selected row in step with the player state.
 */
package at.apa.pdfwlclient.ui.audio

import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import app.mvp.BaseActivity
import app.dispatch.ActivityAudioTtsPlaylistBinding
import common.RecyclerAccessibilityDelegate
import javax.inject.Inject
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.audio.AudioPlayerController
import app.audio.playlist.AudioListAdapter
import app.audio.playlist.AudioPlaylistPresenter
import app.audio.playlist.PlaylistAccessibilityDelegate
import app.audio.playlist.PlaylistRequest
import app.audio.playback.TtsPlayerListener as TtsPlaybackListener
import app.audio.playlist.TtsPlaylistItemClick
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.audio.playlist.PlaylistChangeListener
import app.audio.playback.TtsAudioController
import app.audio.playback.TtsPlayerUiState
import timber.log.Timber
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.ViewHelper
import app.util.isAudioServiceRunning
import app.util.setOptionalTopBottomMargins

/**
 * Receives both playlist changes and TTS player callbacks, the latter once connectPlayerView has
 * registered it under TAG.
 */
class AudioTTSPlaylistActivity : BaseActivity(), PlaylistChangeListener, TtsPlaybackListener {
    private lateinit var binding: ActivityAudioTtsPlaylistBinding
    /**
     * Built at construction with this activity, and given the adapter and ttsPlayer through
     * bindAdapter in onPlayerConnected.
     */
    private val playerBinder = TtsPlaylistItemClick(this)
    
    @Inject
    lateinit var audioTTSPlaylistPresenter: AudioPlaylistPresenter
    
    @Inject
    lateinit var ttsPlayer: TtsAudioController
    
    @Inject
    lateinit var audioPlayer: AudioPlayerController
    
    @Inject
    lateinit var mViewUtil: ViewHelper
    
    @Inject
    lateinit var statsManager: StatisticsManager
    
    @Inject
    lateinit var mDeviceHelper: DeviceHelper
    
    @Inject
    lateinit var mDateUtil: DateHelper
    
    /**
     * Stays null until onPlayerConnected runs with a loaded issue, so callbacks that arrive
     * earlier reach it through safe calls and do nothing.
     */
    private var playlistAdapter: AudioListAdapter? = null
    /**
     * Set by onAudioPlayerObjectCreated, and onPlayerConnected builds the list only when it is
     * non-null.
     */
    var issue: ArticleInfo? = null
    
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which is null when absent,
     * and a null id skips loading.
     */
    var issueId: String? = ""
    
    var sectionId: String? = ""
    
    /**
     * Null when the intent has no mode, in which case no playlist loads and no mode-specific
     * branch runs.
     */
    private var ttsMode: PlaylistRequest? = null
    
    /**
     * Optional, and when it matches a playlist item id, onPlayerConnected starts playback at that
     * item.
     */
    private var newsItemId: String? = null
    
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection has to run first, because reading any lateinit field below before it throws
        // UninitializedPropertyAccessException.
        activityComponent.inject(this)

        binding = ActivityAudioTtsPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(this, binding.toolbar.toolbarView, contentView = binding.playerContainer)
        audioTTSPlaylistPresenter.attachView(this)
        setSupportActionBar(binding.toolbar.toolbarView)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("")
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        sectionId = intent.getStringExtra("BUNDLE_SECTION_ID")
        // IntentCompat gives the typed parcelable lookup across old and new API levels, and the
        // key must match the sender's exactly.
        ttsMode = IntentCompat.getParcelableExtra(intent, "BUNLDE_TTSMODE", PlaylistRequest::class.java)
        newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        hideProgress()

        // Kept invisible until onPlayerConnected sets it VISIBLE.
        binding.playerContainer.visibility = View.INVISIBLE
        if (resources.getBoolean(R.bool.land)) {
            val optionalTopBottomMargins = mViewUtil.calculateContentPadding()
            val layoutParams = binding.playerContainer.layoutParams as FrameLayout.LayoutParams
            // Index 0 of the padding becomes the left margin and index 1 the right, and the top
            // margin equals the action bar height so the container starts below the toolbar.
            layoutParams.setMargins(optionalTopBottomMargins[0], mViewUtil.getActionBarSize(), optionalTopBottomMargins[1], 0)
            binding.playerContainer.setBackgroundColor(getColor(R.color.article_transparent_background))
            // In reader modes the bottom container gets 12dp against the player's 8dp, so it draws
            // above the player.
            if (ttsMode == PlaylistRequest.ArticleReader || ttsMode == PlaylistRequest.PdfReader) {
                binding.playerContainer.elevation = mViewUtil.dpToPx(8f).toFloat()
                binding.bottomContainer.elevation = mViewUtil.dpToPx(12f).toFloat()
            }
        }
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AudioPlayerTTS))
        // Copies the mutable properties into locals so the null check smart-casts them and the
        // coroutine keeps the values of this moment.
        val issueId = issueId
        val ttsMode = ttsMode
        if (issueId != null && ttsMode != null) {
            // Because it runs in lifecycleScope, the load is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                audioTTSPlaylistPresenter.loadPlaylist(issueId, sectionId, ttsMode)
            }
        }
    }
    
    // The base activity shows the maintenance header itself (its StateCollector), so the
    // presenter's view has nothing more to do.
    override fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean) {
    }

    /**
     * The menu is always inflated, and onPrepareOptionsMenu then hides the settings item outside
     * Accessibility mode.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.audio_reader_menu, menu)
        return true
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Uses the same TAG as connectPlayerView, pairing the registration with its release.
        ttsPlayer.releasePlayerView(TAG)

        // Only Accessibility mode releases the service here, and in reader modes it is left
        // running after the activity closes.
        if (ttsMode == PlaylistRequest.Accessibility){
            ttsPlayer.releaseService()
        }
        audioTTSPlaylistPresenter.detachView()
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.openTtsSettings -> {
                startActivity(Intent(this, AudioTTSAccessibilitySettingsActivity::class.java))
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    
    override fun onPause() {
        super.onPause()
        // Accessibility mode stops speech when the screen leaves the foreground, while reader
        // modes keep playing.
        if (ttsMode == PlaylistRequest.Accessibility) {
            ttsPlayer.pause()
        }
    }
    
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        ViewHelper.tintMenuIcons(this, menu, R.color.black)
        ViewHelper.setItemVisible(menu.findItem(R.id.openTtsSettings), ttsMode == PlaylistRequest.Accessibility)
        return true
    }

    override fun onResume() {
        super.onResume()
        // The first lambda adds the top inset for the player and the second clears the bottom
        // container and removes the inset.
        if (ttsMode == PlaylistRequest.ArticleReader || ttsMode == PlaylistRequest.PdfReader) {
            setupMinifiedPlayer(
                binding.bottomContainer,
                { applyPlayerInset(true) },
                { applyPlayerInset(false) }
            )
        }
    }

    fun onAudioPlayerObjectCreated(article: ArticleInfo?) {
        issue = article
        Timber.d("AudioTTSPlaylistActivity -> onAudioPlayerObjectCreated: $article")
        // Registration under TAG is undone by releasePlayerView(TAG) in onDestroy.
        ttsPlayer.connectPlayerView(TAG, this)
    }

    override fun onPlayerConnected(playerState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlayerConnected, ttsPlayerUiState=$playerState")
        if (issue != null) {
            binding.titleView.text = issue!!.title
            binding.subtitleView.text = issue?.subtitle

            // A new adapter is made on every connection, replacing any earlier one on the
            // RecyclerView.
            playlistAdapter = AudioListAdapter(
                false,
                this@AudioTTSPlaylistActivity,
                mDateUtil,
                mDeviceHelper
            )
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
            binding.recyclerView.adapter = playlistAdapter

            playlistAdapter?.let {
                playerBinder.bindAdapter(it, ttsPlayer)
            }

            issue?.let { audioObject ->
                playlistAdapter?.setData(audioObject.playListItems, binding.recyclerView)
            }
            if (ttsMode == PlaylistRequest.Accessibility) {
                val container: ViewGroup = binding.accessibilityContainer
                // Emptying the container first keeps a repeated connection from stacking a second
                // copy of the layout.
                container.removeAllViews()
                layoutInflater.inflate(R.layout.audio_tts_accessibility, container)
                // one delegate instance is shared by the title and the subtitle
                val accessibilityDelegate = PlaylistAccessibilityDelegate(0, this)
                // A single delegate instance serves both the title and the subtitle.
                binding.titleView.accessibilityDelegate = accessibilityDelegate
                binding.subtitleView.accessibilityDelegate = accessibilityDelegate
                binding.recyclerView.setAccessibilityDelegateCompat(
                    RecyclerAccessibilityDelegate(this, binding.recyclerView))

                val firstItem = issue?.playListItems?.firstOrNull()
                // The pane title uses the first item's title, or an empty string when the playlist
                // is empty.
                val accessibilityTitle = getString(R.string.accessibility_playlist_title, firstItem?.title ?: "")
                binding.paneContainer.accessibilityPaneTitle = accessibilityTitle
            }
        }
        // Also runs when issue is null, where a missing adapter makes the call a no-op.
        playlistAdapter?.selectItem(playerState)
        // For example, with newsItemId "n2" and items "n1" and "n2", the second item starts,
        // auto-playing only in ArticleReader mode, and with no matching id nothing starts.
        if (issueId != null && newsItemId != null) {
            val playlistItem = issue?.playListItems?.firstOrNull { it.id == newsItemId }
            if (playlistItem != null) {
                val autoStart = ttsMode == PlaylistRequest.ArticleReader
                // issueId was checked above, and the !! is needed only because it is a mutable
                // property.
                startTtsPlayback(issue, issueId!!, playlistItem, autoStart)
            }
        }
        // The player is revealed and progress hidden whether or not an issue was loaded.
        binding.playerContainer.visibility = View.VISIBLE
        hideProgress()
    }

    override fun onMediaMetadataChanged(playerState: TtsPlayerUiState) {
        Timber.d("Audio -> onMediaMetadataChange, ttsPlayerUiState=$playerState")
        playlistAdapter?.selectItem(playerState)
    }

    fun onProgress(position: Int, duration: Int) {

    }

    override fun onPlaybackStateChanged(playerState: TtsPlayerUiState) {
        Timber.d("Audio -> onPlaybackStateChanged, ttsPlayerUiState=$playerState")
        playlistAdapter?.selectItem(playerState)
    }

    override fun onInitError() {
        hideProgress()
        // Init failure ends the screen, because OK finishes the activity.
        AlertDialog.Builder(this, R.style.AlertDialogCustom).setMessage(R.string.audio_tts_error_tts_init_message)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                finish()
            }.show()
    }

    override fun onWaitForLanguages() {
        // Retry hands control back to the player through retry(), and cancel closes the activity.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setMessage(R.string.audio_tts_error_message)
        builder.setPositiveButton(R.string.audio_tts_error_retry_button) { _, _ ->
            ttsPlayer.retry()
        }
        builder.setNegativeButton(R.string.audio_tts_error_canceled_button) { _, _ ->
            finish()
        }
        builder.show()
    }

    fun applyPlayerInset(showPlayer: Boolean) {
        if (showPlayer) {
            binding.playerContainer.setOptionalTopBottomMargins(top = resources.getDimension(R.dimen.audio_tts_player_margin))
        }else {
            // Hiding empties the bottom container so no stale minified player stays behind.
            binding.bottomContainer.removeAllViews()
            binding.playerContainer.setOptionalTopBottomMargins(top = 0f)
        }
    }

    fun startTtsPlayback(
        article: ArticleInfo?,
        issueId: String,
        playlistItem: PlaylistItem,
        autoStart: Boolean,
    ) {
        Timber.d("Audio -> handleTtsStart")
        // The other audio player is released while its service runs, so the two players do not
        // sound together.
        if (isAudioServiceRunning(this)) {
            audioPlayer.release()
        }
        ttsPlayer.initAudioPlayerObject(article, issueId, playlistItem, autoStart)
        // Repeats the onResume setup so the minified player appears as soon as playback starts,
        // without waiting for the next resume.
        if (ttsMode == PlaylistRequest.ArticleReader || ttsMode == PlaylistRequest.PdfReader) {
            setupMinifiedPlayer(
                binding.bottomContainer,
                { applyPlayerInset(true) },
                { applyPlayerInset(false) }
            )
        }
    }

    override fun onPlayerReleased() {
        // Clears the playing and selected flags of the selected row and redraws only that row,
        // doing nothing without an adapter or a selection.
        playlistAdapter?.let { adapter ->
            adapter.selectedIndex?.let { index ->
                val item = adapter.items[index]
                item.currentlyPlaying = false
                item.selectedItem = false
                adapter.notifyItemChanged(index)
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val TAG = "AudioTTSPlaylistActivity"
    }
}
