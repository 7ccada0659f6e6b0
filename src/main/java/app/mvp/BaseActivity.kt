/*
 * Base class for the app's activities: it builds a per-activity dependency component, styles the
 * system bars, locks phone screens to portrait and runs up to four event subscriptions while the
 * activity is started. In onCreate an id, restored from saved state or drawn from a process-wide
 * counter, keys a cache of config-persistent holders, so a rotation reuses the same holder.
 * onSaveInstanceState writes the id back, and onDestroy drops the entry unless the configuration
 * is changing. onStart launches the subscription jobs on the main dispatcher, and onStop cancels
 * and clears them. Views found in setContentView feed the progress, offline and header handling.
 */
package app.mvp

import timber.log.Timber

import androidx.core.util.Consumer
import app.di.ActivityComponentHolder
import app.di.configPersistentComponent
import app.data2.AuthFlowManager
import app.lambda.ActivityComponent
import app.settings.AboLoginManager
import app.systembars.PodcastBinding
import app.util.DateHelper
import app.articles.PlayerStateListener
import base.ActivityBase
import ui.audio.AudioMinifiedView
import android.content.Context
import app.util.ViewHelper
import app.util.ViewVisibilityRunnable
import app.util.changeStatusBarColorForEdgeToEdge
import app.util.isAudioServiceRunning
import app.util.isTtsServiceRunning
import app.util.showActivitySnackbar
import app.util.showActivitySnackbarResource
import at.apa.pdfwlclient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import at.apa.pdfwlclient.APAWlApp
import dagger.internal.InstanceFactory
import android.animation.LayoutTransition
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(), ActivityBase {

    /**
     * Filled by member injection from a Dagger component; reading any of these four fields before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dateUtil: DateHelper

    @Inject
    lateinit var loginHelper: AboLoginManager

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var authViewManager: AuthFlowManager

    /**
     * Built in onCreate from the cached config-persistent holder and this activity; reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: ActivityComponent

    /**
     * Taken from R.id.progress_bar in setContentView or set directly through setProgressBar; while
     * it is null, showProgress and hideProgress do nothing.
     */
    private var progressBar: View? = null
    /**
     * Key into appComponentCache; assigned in onCreate and written to the saved state so the next
     * instance after a configuration change finds the same entry.
     */
    private var activityId = 0L

    // Internet connection handling
    var connectionJob: Job? = null

    /**
     * Makes onInternetConnectionChanged install the LayoutTransition only once, on its first call.
     */
    private var transitionApplied = false
    var flagUnused = false

    /**
     * Both stay false until the first onInternetConnectionChanged call, which overwrites them on
     * every call.
     */
    var internetConnected: Boolean = false
    var connectionFlag: Boolean = false

    /**
     * Found by R.id.view_offline in setContentView; hidden while connected and shown while
     * offline.
     */
    protected var offlineView: View? = null

    var headerView: View? = null

    /**
     * Each subscription job is non-null only between onStart and onStop; onStop cancels it and
     * sets it back to null.
     */
    var maintenanceJob: Job? = null
    private var generalEventJob: Job? = null
    private var appStateJob: Job? = null

    companion object {
        /**
         * Process-wide counter for new activity ids. Ids restored from saved state are reused
         * instead of drawing a new one. It starts from the clock (a thousand ids a millisecond),
         * so a new id never equals one that an activity saved in an earlier process.
         */
        private val nextActivityId = AtomicLong(System.currentTimeMillis() * 1000)
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"

        // The (final) screens that may rotate on phones too: article reader, PDF reader, video
        private val READER_ACTIVITIES = setOf(
            "at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity",
            "at.apa.pdfwlclient.pdfreader.PDFReaderActivity",
            "at.apa.pdfwlclient.ui.video.VideoActivity"
        )
        const val SPLASH_ACTIVITY = "at.apa.pdfwlclient.ui.splash.SplashActivity"

        // Use a map to retain ConfigPersistentComponent instances through configuration
        // change. Each ConfigPersistentComponent will be uniquely identified by an ID
        // that is stored in activity's saved instance state.
        val appComponentCache = HashMap<Long, ActivityComponentHolder>()

        /**
         * Picks the system bar icon color, stores a PodcastBinding for it in systemBarStyler and
         * installs a CallbackAdapter as the insets listener of the content root, passing along the
         * given toolbar, bottom navigation and content views, each of which may be null.
         */
        @JvmStatic
        fun applyStatusBarStyle(
            activity: BaseActivity,
            toolbar: Toolbar? = null,
            bottomNavigationView: View? = null,
            contentView: View? = null,
            customColorBackground: Int? = null
        ) {
            // Computes one minus the weighted luma of the custom color (weights 0.299, 0.587,
            // 0.114) and tests it against 0.45; for pure red (255, 0, 0) the value is 1 - 0.299 =
            // 0.701, so the result is false. Without a custom color the result is null.
            val isDarkBackground = customColorBackground?.let { color ->
                val coefficient =
                    1 - ((0.299 * Color.red(color)) + (0.587 * Color.green(color)) + (0.114 * Color.blue(
                        color
                    ))) / 255
                coefficient < 0.45
            }
            // The null branch comes first, so isDarkBackground, which is null there, only decides
            // between white and black when a custom color was given. Without one, the same 0.45
            // test on the primary background color chooses between that color itself and black.
            val iconColor = when {
                customColorBackground == null -> {
                    val colorPrimary =
                        activity.getColor(R.color.mp_color_primary_background)
                    val coefficient =
                        1 - ((0.299 * Color.red(colorPrimary)) + (0.587 * Color.green(colorPrimary)) + (0.114 * Color.blue(
                            colorPrimary
                        ))) / 255
                    if (coefficient < 0.45) colorPrimary else Color.BLACK
                }
                isDarkBackground == true -> {
                    Color.WHITE
                }
                else -> {
                    Color.BLACK
                }
            }
            val decorView = activity.window.decorView
            activity.systemBarStyler = PodcastBinding(decorView, iconColor)

            // Throws if the content root is missing; the new listener replaces any insets listener
            // set on that view earlier.
            val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)!!
            ViewCompat.setOnApplyWindowInsetsListener(
                rootView,
                CallbackAdapter(activity, toolbar, bottomNavigationView, contentView),
            )
        }
    }

    /**
     * Set by applyStatusBarStyle; null until that has been called for this activity.
     */
    var systemBarStyler: PodcastBinding? = null

    // Receives the result of the AppAuth logout flow (LogoutJob, SilentLogoutJob)
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Timber.i("onActivityResult (activityResultForAppAuthLogout) in ${this::class.java.simpleName}: ${result.resultCode}, ${result.data}")
    }

    /**
     * Posted through runOnUiThread, so it can be called from any thread; does nothing without a
     * progress bar.
     */
    fun showProgress() {
        progressBar?.let { runOnUiThread(ViewVisibilityRunnable(it, 1)) }
    }

    fun hideProgress() {
        progressBar?.let { runOnUiThread(ViewVisibilityRunnable(it, 2)) }
    }

    fun showErrorMessage(stringId: Int) {
        showActivitySnackbarResource(stringId).show()
    }

    fun showMessage(message: String) {
        showActivitySnackbar(message).show()
    }

    open fun onInternetConnected() {
        Timber.i("ConnectionState -> onInternetConnected ${this::class.java.simpleName}")
    }

    open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> onNoInternetConnection ${this::class.java.simpleName}")
    }

    /**
     * Stores both arguments, toggles the offline view and calls the matching hook; the second
     * argument goes into connectionFlag, while the flagUnused property is left unchanged.
     */
    open fun onInternetConnectionChanged(internetConnected: Boolean, flagUnused: Boolean) {
        Timber.i("## onInternetConnectionChanged ${this::class.java.simpleName}")
        this.internetConnected = internetConnected
        this.connectionFlag = flagUnused
        if (internetConnected) {
            offlineView?.visibility = View.GONE
            onInternetConnected()
        } else {
            offlineView?.visibility = View.VISIBLE
            onNoInternetConnection()
        }
        // The transition is set after the first visibility change, so that first change is not
        // animated; if the offline view or its parent is missing at that call, the flag is still
        // set and no transition is ever installed.
        if (!transitionApplied) {
            transitionApplied = true
            (offlineView?.parent as? ViewGroup)?.layoutTransition = LayoutTransition()
        }
    }

    // Shows the minified podcast and/or TTS player while the matching service is running
    fun setupMinifiedPlayer(layout: FrameLayout, viewConsumer: Consumer<Any>, runnable: Runnable) {
        // Both players inflate into the same layout, so when both services run the podcast view
        // comes first and the TTS view after it; with neither running the layout ends up empty.
        layout.removeAllViews()
        if (isAudioServiceRunning(this)) {
            // inflate with a root attaches the layout and returns that root, so the lookup
            // searches the whole container; the cast fails if the found view is not a
            // MinifiedPlayer.
            val podcastView = layoutInflater.inflate(R.layout.view_audio_podcast_minified, layout)
                .findViewById<View>(R.id.audio_podcast_minified_view)!! as MinifiedPlayer
            viewConsumer.accept(podcastView)
            podcastView.onStopAudioPlayerClicked = MinifiedPlayerListener(this, runnable, 0)
        }
        if (isTtsServiceRunning(this)) {
            val ttsView = layoutInflater.inflate(R.layout.view_audio_tts_minified, layout)
                .findViewById<View>(R.id.audio_tts_minified_view)!! as MinifiedPlayer
            viewConsumer.accept(ttsView)
            ttsView.onStopAudioPlayerClicked = MinifiedPlayerListener(this, runnable, 1)
        }
    }

    // The audio bars under a Compose screen's content (the tiles' PlayerHost)
    override fun inflatePlayerView(
        context: Context,
        onPlayerCollapsed: () -> Unit,
        onPlayerExpanded: () -> Unit,
        onPlayerViewInflated: () -> Unit,
        onPlayerStopped: () -> Unit,
    ): View {
        // A fresh container each call; the consumer casts every player view to AudioMinifiedView,
        // so both minified layouts must inflate that type, and onPlayerStopped is wrapped as the
        // Runnable handed to the stop listeners.
        val layout = FrameLayout(context)
        val listener = PlayerStateListener(onPlayerCollapsed, onPlayerExpanded, onPlayerViewInflated)
        setupMinifiedPlayer(layout, { view -> listener.accept(view as AudioMinifiedView) }, { onPlayerStopped() })
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge, the status bar color and the orientation request all run before
        // super.onCreate.
        enableEdgeToEdge()

        val statusBarColor = this.getColor(R.color.mp_color_primary_background)
        changeStatusBarColorForEdgeToEdge(statusBarColor, this.window)
        Timber.d("setRequestedOrientationToActivity ${this::class.java.simpleName}")
        // Matches the exact qualified class name, so renaming or moving a reader class, or
        // subclassing one, removes it from the exception and locks it to portrait on phones.
        if (!(resources.getBoolean(R.bool.is_tablet)) && this::class.java.name !in READER_ACTIVITIES) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        super.onCreate(savedInstanceState)
        Timber.i("## onCreate ${this::class.java.simpleName}")

        // Create the ActivityComponent and reuses cached ConfigPersistentComponent if this is
        // being called after a configuration change.
        activityId = savedInstanceState?.getLong(KEY_ACTIVITY_ID) ?: nextActivityId.getAndIncrement()
        // A new id misses the cache and gets a fresh holder from the application; an id restored
        // after a rotation finds the holder the earlier instance stored, so objects scoped to it
        // survive the configuration change.
        var configPersistentComponent = appComponentCache[activityId]
        if (configPersistentComponent != null) {
            Timber.d("Reusing ConfigPersistentComponent id=$activityId")
        } else {
            Timber.d("Creating new ConfigPersistentComponent id=$activityId")
            configPersistentComponent = APAWlApp.get(this).configPersistentComponent()
            appComponentCache[activityId] = configPersistentComponent
        }
        // Built anew on every onCreate, combining the app component, the shared holder and this
        // activity instance.
        activityComponent = ActivityComponent(
            configPersistentComponent.appComponent,
            configPersistentComponent,
            InstanceFactory.create(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("## onDestroy ${this::class.java.simpleName}")

        // During a configuration change the entry stays for the recreated instance to pick up; on
        // a final destroy it is removed so the static cache does not keep the holder.
        if (!isChangingConfigurations) {
            Timber.d("Clearing ConfigPersistentComponent id=$activityId")
            appComponentCache.remove(activityId)
        }
    }

    override fun onPause() {
        Timber.i("## onPause ${this::class.java.simpleName}")
        super.onPause()
    }

    override fun onResume() {
        Timber.i("## onResume ${this::class.java.simpleName}")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written into the same bundle that onCreate reads back after recreation.
        outState.putLong(KEY_ACTIVITY_ID, activityId)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("## onStart ${this::class.java.simpleName}")

        // Compares the exact class name, so only SplashActivity itself skips the app state
        // subscription; its other three subscriptions still start.
        when (this::class.java.name) {
            SPLASH_ACTIVITY -> {
                Timber.i("AppState -> startAppStateEventSubscription will be ignored in SplashActivity")
            }

            else -> {
                // The null checks keep a second onStart without an onStop in between from
                // launching duplicates; these scopes are not tied to the lifecycle, so within this
                // class only onStop ends the jobs.
                if (appStateJob == null) {
                    Timber.v("AppState -> startAppStateEventSubscription in ${this::class.java.simpleName}")
                    appStateJob = CoroutineScope(Dispatchers.Main).launch {
                        AppStateSubscription(this@BaseActivity).run()
                    }
                }
            }
        }

        // check general
        if (generalEventJob == null) {
            Timber.v("GeneralEvent -> startGeneralEventSubscription in ${this::class.java.simpleName}")
            generalEventJob = CoroutineScope(Dispatchers.Main).launch {
                GeneralEventSubscription(this@BaseActivity).run()
            }
        }

        // check internet connection
        if (connectionJob == null) {
            Timber.v("ConnectionState -> startConnectionEventSubscription in ${this::class.java.simpleName}")
            connectionJob = CoroutineScope(Dispatchers.Main).launch {
                ConnectionStateSubscription(this@BaseActivity).run()
            }
        }

        // App Maintenance
        if (maintenanceJob == null) {
            Timber.v("Maintenance -> startMaintenanceEventSubscription in ${this::class.java.simpleName}")
            maintenanceJob = CoroutineScope(Dispatchers.Main).launch {
                MaintenanceSubscription(this@BaseActivity).run()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.i("## onStop ${this::class.java.simpleName}")

        // Cancelling and nulling each job lets the next onStart launch a fresh subscription.
        generalEventJob?.cancel()
        generalEventJob = null

        maintenanceJob?.cancel()
        maintenanceJob = null

        connectionJob?.cancel()
        connectionJob = null

        appStateJob?.cancel()
        appStateJob = null
    }

    /**
     * The lookups run before super.setContentView and only in this View overload; a layout set
     * through another overload leaves offlineView, headerView and progressBar as they were, and a
     * null view sets all three to null.
     */
    override fun setContentView(view: View?) {
        offlineView = view?.findViewById(R.id.view_offline)
        headerView = view?.findViewById(R.id.app_bar)
        progressBar = view?.findViewById(R.id.progress_bar)
        super.setContentView(view)
    }

    /** Hooks of a screen that shows pages (OnboardingActivity); nothing in this version calls them. */
    protected open fun onPageShown() {}

    protected open fun onPageHidden() {}

    /**
     * Overrides whatever setContentView found; passing null turns showProgress and hideProgress
     * into no-ops.
     */
    fun setProgressBar(view: View?) {
        progressBar = view
    }
}
