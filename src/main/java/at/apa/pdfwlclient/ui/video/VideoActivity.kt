/*
 * Plays one video full screen with an ExoPlayer and reports its play/pause state through a
 * MediaSessionCompat. onCreate builds the view binding by hand and takes its helpers and a
 * VideoPresenter from the DI components. It then either builds the player straight from the URL
 * extra or asks the presenter to load the video by addon and issue id. Picture-in-picture
 * parameters are set once the player view has been laid out, so on API 31+ the system can enter
 * PiP by itself. The media session lives from onStart to onStop, and onDestroy releases the player
 * and detaches the presenter.
 */
package at.apa.pdfwlclient.ui.video

import android.app.PictureInPictureParams
import android.app.PictureInPictureUiState
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Rational
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.TintedProgressBar
import bindings.ActivityVideoBinding
import androidx.viewbinding.ViewBindings
import app.di.ActivityComponentHolder
import app.di.AppComponent
import helpers.BackCallbacks
import app.util.BackPressCallback
import app.lambda.ActivityComponent
import kotlinx.coroutines.launch
import timber.log.Timber
import app.mvp.BaseActivity
import app.video.player.VideoPlayerListener
import app.video.player.VideoPresenter

class VideoActivity : BaseActivity() {

    /**
     * Taken from the persistent component in onCreate, attached there and detached in onDestroy.
     */
    private lateinit var mVideoPresenter: VideoPresenter
    private lateinit var binding: ActivityVideoBinding
    /**
     * Null until initPlayer runs and again after onDestroy; because every use goes through ?.,
     * play, pause and position reads do nothing or read 0 while it is null.
     */
    private var player: ExoPlayer? = null
    /**
     * Must be assigned before initPlayer reads it; onCreate sets it from the URL extra and
     * onNewIntent replaces it.
     */
    lateinit var videoMediaItem: MediaItem
    var wasPlaying: Boolean = false
    val fullscreenState = MutableLiveData(false)
    private var backCallback: BackPressCallback? = null
    /**
     * Created in onStart and released in onStop, so setPlaybackState must run between them; before
     * the first onStart, reading this lateinit throws.
     */
    private lateinit var session: MediaSessionCompat
    private val playerListener =
        VideoPlayerListener(activity = this)

    val _binding: ActivityVideoBinding
        get() = binding

    /**
     * Builds a new player for the single videoMediaItem, attaches it to the PlayerView and starts
     * loading. playWhenReady is set before prepare, so playback starts by itself once enough is
     * buffered, and the seek puts the position at 0 ms of the current (only) item. The player is
     * stored in the field last, and onDestroy uses that field to remove the listener and release
     * it.
     */
    fun initPlayer() {
        val player = ExoPlayer.Builder(this@VideoActivity).build()
        val playerView: PlayerView = _binding.playerView
        playerView.setPlayer(player)
        player.setMediaItems(
            listOf(
                videoMediaItem
            )
        )
        player.addListener(playerListener)
        player.setPlayWhenReady(true)
        player.seekTo(
            player.currentMediaItemIndex,
            0L
        )
        player.prepare()
        this.player = player
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildPictureInPictureParams(): PictureInPictureParams {
        // getGlobalVisibleRect fills the rect with the player view's visible bounds in screen
        // coordinates; before layout these bounds would be empty, which is why onCreate calls this
        // from doOnLayout.
        val playerRect = Rect()
        _binding.playerView.getGlobalVisibleRect(playerRect)
        val sourceRect = playerRect
        // The ratio is fixed at 16:9 whatever the stream size, so a 1920x1080 stream and a
        // 1280x720 stream get the same PiP window shape.
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
            .setSourceRectHint(sourceRect)
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAutoEnterEnabled(true)
        }
        val params = builder.build()
        // Setting the params on the activity, and not only returning them, is what lets auto-enter
        // on API 31+ use them when the user leaves the app.
        setPictureInPictureParams(params)
        return params
    }

    /**
     * The position comes from the player, or 0 when there is none. With speed 1.0 and the
     * elapsedRealtime stamp, a controller can project the position forward: 12000 ms stamped at
     * time T reads as 17000 ms at T plus 5 s while playing.
     */
    fun setPlaybackState(isPlaying: Boolean) {
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val position = player?.currentPosition ?: 0L
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY
                            or PlaybackStateCompat.ACTION_PAUSE
                            or PlaybackStateCompat.ACTION_PLAY_PAUSE
                )
                .setState(
                    state,
                    position,
                    1.0f,
                    SystemClock.elapsedRealtime()
                )
                .build()
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Timber.d("onCreate")
        // Each required child is looked up by id, and a missing one throws a NullPointerException
        // naming the resource before anything else is set up.
        val root = layoutInflater.inflate(R.layout.activity_video, null, false)
        val minimizeButton = ViewBindings.findChildViewById<View>(root, R.id.btnMinimize) as ImageView?
        if (minimizeButton == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btnMinimize)))
        }
        val progressBar = ViewBindings.findChildViewById<View>(root, R.id.loadingProgressBar) as TintedProgressBar?
        if (progressBar == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.loadingProgressBar)))
        }
        val closeButton = ViewBindings.findChildViewById<View>(root, R.id.btnClose) as ImageView?
        if (closeButton == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.btnClose)))
        }
        val errorLayout = ViewBindings.findChildViewById<View>(root, R.id.rlErrorGeneric) as LinearLayout?
        if (errorLayout == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.rlErrorGeneric)))
        }
        val playerView = ViewBindings.findChildViewById<View>(root, R.id.playerView) as PlayerView?
        if (playerView == null) {
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.playerView)))
        }
        val dialogFragmentComponent = ActivityVideoBinding(
            root as ConstraintLayout,
            minimizeButton,
            progressBar,
            closeButton,
            errorLayout,
            playerView,
        )
        binding = dialogFragmentComponent
        // Helpers come from the app component and the presenter from the persistent component;
        // both are fetched before attachView and before the presenter is asked to load anything.
        val activityComponent: ActivityComponent = activityComponent
        val appComponent: AppComponent = activityComponent.appComponent as AppComponent
        dateUtil = appComponent.dateHelperProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        viewUtil = appComponent.viewHelperProvider.get()
        val activityComponentHolder: ActivityComponentHolder = activityComponent.persistentComponent as ActivityComponentHolder
        mVideoPresenter = activityComponentHolder.provider2.get() as VideoPresenter
        appComponent.assetsHelperProvider.get()
        appComponent.preferenceStoreProvider.get()
        appComponent.viewHelperProvider.get()
        setContentView(binding.rootView)
        mVideoPresenter.attachView(this)
        val window: Window = getWindow()
        window.attributes.layoutInDisplayCutoutMode = 1
        window.insetsController?.let { controller ->
            controller.hide(WindowInsets.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        binding.progressBar.visibility = View.VISIBLE
        // Goes through the back dispatcher instead of calling finish() directly, so the callback
        // registered at the end of onCreate decides what closing does.
        binding.closeButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.minimizeButton.setOnClickListener {
            // The guard keeps a second tap from asking for PiP again while already in it.
            if (!isInPictureInPictureMode) {
                enterPictureInPictureMode(buildPictureInPictureParams())
            }
        }
        // Each time the playback controls appear, the system bars are hidden again so the video
        // stays full screen.
        binding.playerView.setControllerVisibilityListener(
            PlayerView.ControllerVisibilityListener { visibility ->
                if (visibility == View.VISIBLE) {
                    window.insetsController?.hide(WindowInsets.Type.systemBars())
                }
            }
        )
        val videoUrl: String? = getIntent().getStringExtra("BUNDLE_VIDEO_URL")
        // Without a URL, the presenter loads the video from the addon and issue ids. If either id
        // is missing, nothing is loaded and the progress bar shown above stays visible.
        if (videoUrl.isNullOrEmpty()) {
            val addonId: String? = getIntent().getStringExtra("BUNLDE_ADDONID")
            val issueId: String? = getIntent().getStringExtra("BUNDLE_ISSUE_ID")
            if (addonId != null && issueId != null) {
                lifecycleScope.launch {
                    mVideoPresenter.loadVideo(addonId, issueId)
                }
            }
        } else {
            videoMediaItem = MediaItem.fromUri(videoUrl)
            initPlayer()
        }
        // Runs after the first layout, so the source rect hint gets real bounds and not an empty
        // rect.
        _binding.playerView.doOnLayout { buildPictureInPictureParams() }
        backCallback = BackCallbacks.register(this, fullscreenState) {
            finish()
        }
    }

    /**
     * The listener is removed before release, and the field is nulled so that later session
     * callbacks and onNewIntent see no player. After that, system bars are hidden again, the
     * presenter is detached and the back callback removed.
     */
    override fun onDestroy() {
        super.onDestroy()

        player?.removeListener(playerListener)
        player?.release()
        this@VideoActivity.player = null

        binding.playerView.setControllerVisibilityListener(null as PlayerView.ControllerVisibilityListener?)
        val window: Window = getWindow()
        window.attributes.layoutInDisplayCutoutMode = 1
        window.insetsController?.let { controller ->
            controller.hide(WindowInsets.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        mVideoPresenter.detachView()
        backCallback?.remove()
        backCallback = null
    }

    /**
     * If a player already exists, its items are swapped for the new URL; otherwise only
     * videoMediaItem changes, for the next initPlayer to use.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("VideoActivity -> onNewIntent intent")
        val videoUrl: String? = intent.getStringExtra("BUNDLE_VIDEO_URL")
        if (videoUrl != null) {
            val videoWrapper: MediaItem = MediaItem.fromUri(videoUrl)
            videoMediaItem = videoWrapper
            val player = this@VideoActivity.player
            if (player != null) {
                player.setMediaItems(
                    listOf(videoWrapper),
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // While in PiP the video keeps playing through onPause; only outside PiP is the player
        // paused.
        if (wasPlaying && !isInPictureInPictureMode) {
            player?.pause()
            wasPlaying = true
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(isInPip: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPip, newConfig)
        Timber.d("VideoActivity -> PIP mode changed, is PIP enabled: " + isInPip + ", " + isInPictureInPictureMode)
        // In PiP the controls are hidden and auto-show is turned off so they do not cover the
        // small window; leaving PiP turns auto-show back on.
        if (isInPip) {
            binding.playerView.hideController()
        }
        binding.playerView.setControllerAutoShow(!isInPip)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    override fun onPictureInPictureUiStateChanged(pipState: PictureInPictureUiState) {
        super.onPictureInPictureUiStateChanged(pipState)
        Timber.d(
            "VideoActivity -> PIP UI state changed, is PIP enabled: " + isInPictureInPictureMode
        )
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when wasPlaying is set; otherwise the player keeps whatever state
        // it had.
        if (wasPlaying) {
            player?.play()
        }
    }

    override fun onStart() {
        super.onStart()
        // A new session is made on every start because onStop releases the previous one. Play and
        // pause from media buttons drive the player and are mirrored back into the session, and
        // the starting state is reported as paused.
        session = MediaSessionCompat(this, "video_playback")
        session.isActive = true
        MediaControllerCompat.setMediaController(this, session.controller)
        session.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                player?.play()
                setPlaybackState(true)
            }

            override fun onPause() {
                player?.pause()
                setPlaybackState(false)
            }
        }, null)
        setPlaybackState(isPlaying = false)
    }

    override fun onStop() {
        super.onStop()
        session.release()
        // If the activity is stopped while still in PiP, it is finished and its task is removed
        // from recents.
        if (isInPictureInPictureMode) {
            finishAndRemoveTask()
        }
    }

}
