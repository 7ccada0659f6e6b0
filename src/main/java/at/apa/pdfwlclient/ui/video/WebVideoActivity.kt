/*
 * Shows a video inside a WebView page and connects it to Android full screen, picture-in-picture
 * and a MediaSessionCompat. The page loaded from the URL extra talks to the app through a
 * JavascriptBridge registered as "VSPlayerMobileInterface". The companion functions carry traffic
 * the other way: updatePlayingState mirrors the play state into the session and fullscreenState,
 * and sendPlayerCommand calls the page's commandPlayer function. The session is created in
 * onStart, replaced on every later start and released in onDestroy, and PiP changes are passed to
 * the page through togglePlayerUiVisibility.
 */
package at.apa.pdfwlclient.ui.video

import android.app.PictureInPictureParams
import android.app.PictureInPictureUiState
import android.content.Intent
import android.content.res.Configuration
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
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import androidx.viewbinding.ViewBindings
import app.data2.AuthFlowManager
import app.di.AppComponent
import helpers.BackCallbacks
import app.util.BackPressCallback
import app.util.DateHelper
import app.util.ViewHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import app.mvp.BaseActivity
import app.settings.AboLoginManager
import video.JavascriptBridge
import video.PlayerCommand
import viewbinding.WebVideoBinding
import java.util.Locale

class WebVideoActivity : BaseActivity() {

    companion object {
        /**
         * Writes playing into fullscreenState, which BackCallbacks.register received in onCreate,
         * and reports play or pause to the session with the position always at 0. onStart must
         * have run first, because reading the lateinit session before that throws.
         */
        fun updatePlayingState(activity: WebVideoActivity, playing: Boolean) {
            activity.fullscreenState.value = playing
            val state = if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            activity.session.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(
                        PlaybackStateCompat.ACTION_PLAY or
                                PlaybackStateCompat.ACTION_PAUSE or
                                PlaybackStateCompat.ACTION_PLAY_PAUSE
                    )
                    .setState(
                        state,
                        0L,
                        1.0f,
                        SystemClock.elapsedRealtime()
                    )
                    .build()
            )
        }

        /**
         * Builds a javascript: call from the enum constant's name in lower case, so
         * PlayerCommand.PLAY becomes commandPlayer('play'). Locale.ROOT keeps the lowercasing the
         * same whatever the device language, and the empty callback ignores the script's result.
         */
        fun sendPlayerCommand(activity: WebVideoActivity, command: PlayerCommand) {
            activity.getBinding().webView.evaluateJavascript(
                "javascript:commandPlayer('${command.name.lowercase(Locale.ROOT)}')"
            ) { }
        }
    }

    private lateinit var binding: WebVideoBinding
    private lateinit var session: MediaSessionCompat
    private var backCallbackHandle: BackPressCallback? = null
    /**
     * Holds the coroutine started in onCreate; any earlier one is cancelled before a new one is
     * launched.
     */
    private var scriptJob: Job? = null
    /**
     * Passed to BackCallbacks.register and written only by updatePlayingState.
     */
    private val fullscreenState = MutableLiveData(false)

    private fun getBinding(): WebVideoBinding {
        return binding
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildPictureInPictureParams(): PictureInPictureParams {
        // Fixed 16:9 ratio with no source rect hint. The params are also set on the activity, so
        // auto-enter on API 31+ can use them when the user leaves.
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAutoEnterEnabled(true)
        }
        val params = builder.build()
        setPictureInPictureParams(params)
        return params
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Each required child is checked by id, and a missing one throws a NullPointerException
        // naming the resource.
        val view = layoutInflater.inflate(R.layout.activity_video_web, null, false)

        val imageView = ViewBindings.findChildViewById<View>(view, R.id.btnMinimize) as ImageView?
        if (imageView == null) {
            val idResName = view.resources.getResourceName(R.id.btnMinimize)
            throw NullPointerException("Missing required view with ID: $idResName")
        }

        val imageView2 = ViewBindings.findChildViewById<View>(view, R.id.btnClose) as ImageView?
        if (imageView2 == null) {
            val idResName2 = view.resources.getResourceName(R.id.btnClose)
            throw NullPointerException("Missing required view with ID: $idResName2")
        }

        val linearLayout = ViewBindings.findChildViewById<View>(view, R.id.rlErrorGeneric) as LinearLayout?
        if (linearLayout == null) {
            val idResName3 = view.resources.getResourceName(R.id.rlErrorGeneric)
            throw NullPointerException("Missing required view with ID: $idResName3")
        }

        val webView = ViewBindings.findChildViewById<View>(view, R.id.webView) as WebView?
        if (webView == null) {
            val idResName4 = view.resources.getResourceName(R.id.webView)
            throw NullPointerException("Missing required view with ID: $idResName4")
        }

        val webVideoBinding = WebVideoBinding(
            view as ConstraintLayout,
            imageView,
            imageView2,
            linearLayout,
            webView,
            5
        )
        this.binding = webVideoBinding

        val appComponent = activityComponent.appComponent as AppComponent
        this.dateUtil = appComponent.dateHelperProvider.get() as DateHelper
        this.loginHelper = appComponent.aboLoginManagerProvider.get() as AboLoginManager
        this.authViewManager = appComponent.authFlowManagerProvider.get() as AuthFlowManager
        this.viewUtil = appComponent.viewHelperProvider.get() as ViewHelper

        setContentView(getBinding().rootView)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.hide()
        }

        // Lets content reach into the short-edge cutout and hides the system bars, which a swipe
        // shows only for a moment.
        val window: Window = getWindow()
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        window.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // Close finishes directly, without going through the back dispatcher.
        getBinding().closeButton.setOnClickListener {
            finish()
        }
        getBinding().minimizeButton.setOnClickListener {
            enterPictureInPictureMode(buildPictureInPictureParams())
        }

        val videoUrl = getIntent().getStringExtra("BUNDLE_VIDEO_URL")
        // JavaScript, autoplay without a user gesture and the bridge are enabled only when a URL
        // is present; a missing or empty URL leaves the WebView blank. The interface is added
        // before loadUrl because an added interface appears to page scripts only from the next
        // page load.
        if (videoUrl != null && videoUrl.length != 0) {
            getBinding().webView.settings.javaScriptEnabled = true
            getBinding().webView.settings.mediaPlaybackRequiresUserGesture = false
            getBinding().webView.addJavascriptInterface(
                JavascriptBridge(this),
                "VSPlayerMobileInterface"
            )
            getBinding().webView.loadUrl(videoUrl)
        }

        backCallbackHandle = BackCallbacks.register(this, fullscreenState) {
            finish()
        }

        // Returning false lets the WebView still handle the touch, while every touch hides the
        // system bars again.
        getBinding().webView.setOnTouchListener { _, _ ->
            window.insetsController?.hide(WindowInsets.Type.systemBars())
            false
        }

        // Cancels any earlier job, then hides the system bars from a coroutine on the lifecycle
        // scope, which ends with the activity.
        scriptJob?.cancel(null)
        scriptJob = lifecycleScope.launch {
            window.insetsController?.hide(WindowInsets.Type.systemBars())
        }
    }

    /**
     * Hides the system bars again, removes the back callback, and releases the session only if
     * onStart ever created one.
     */
    override fun onDestroy() {
        super.onDestroy()
        val window: Window = getWindow()
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.insetsController?.let {
            it.hide(WindowInsets.Type.systemBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        backCallbackHandle?.remove()
        backCallbackHandle = null
        if (this::session.isInitialized) session.release()
    }

    /**
     * A missing or empty URL is ignored; otherwise the same WebView loads the new page with
     * whatever settings onCreate applied.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("WebVideoActivity -> onNewIntent intent")
        val videoUrl = intent.getStringExtra("BUNDLE_VIDEO_URL")
        if (videoUrl == null || videoUrl.length == 0) return
        getBinding().webView.loadUrl(videoUrl)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(isInPip: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPip, newConfig)
        Timber.d("WebVideoActivity -> PIP mode changed, is PIP enabled: $isInPip, $isInPictureInPictureMode")
        // Entering PiP runs togglePlayerUiVisibility(true) in the page, and leaving it runs
        // togglePlayerUiVisibility(false).
        getBinding().webView.evaluateJavascript(
            "javascript:togglePlayerUiVisibility($isInPip)"
        ) { }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    override fun onPictureInPictureUiStateChanged(pipState: PictureInPictureUiState) {
        super.onPictureInPictureUiStateChanged(pipState)
        val sb = "WebVideoActivity -> PIP UI state changed, is PIP enabled: "
        Timber.d(sb + isInPictureInPictureMode)
    }

    /**
     * There is no onStop here, so a session from the previous start may still exist and is
     * released before a new one is made. Play and pause from media buttons become page commands
     * through sendPlayerCommand, and no starting state is set here, so the session state comes
     * only from updatePlayingState.
     */
    override fun onStart() {
        super.onStart()
        if (this::session.isInitialized) this.session.release()
        val session = MediaSessionCompat(this, "video_playback")
        session.isActive = true
        this.session = session
        MediaControllerCompat.setMediaController(this, session.controller)
        this.session.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                sendPlayerCommand(this@WebVideoActivity, PlayerCommand.PLAY)
            }

            override fun onPause() {
                sendPlayerCommand(this@WebVideoActivity, PlayerCommand.PAUSE)
            }
        }, null)
    }
}
