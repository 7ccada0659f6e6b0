/*
 * Gives the app's activities a shared base. It locks phones to portrait on most screens, keeps a
 * dependency-injection component alive across configuration changes, and listens to four app-wide
 * event flows while the activity is started. onCreate picks a new activity id or restores the
 * saved one, and uses it to look up a ConfigPersistentComponent in a static map.
 * onSaveInstanceState stores the id, and onDestroy removes the map entry unless the activity is
 * only being recreated. onStart launches one coroutine per flow, each feeding a private
 * FlowCollector that calls back into the activity, and onStop cancels them so the next onStart can
 * subscribe again.
 */
package at.apa.pdfwlclient.ui

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R
import component.ActivityComponent
import component.ConfigPersistentComponent
import event.AppStateBus
import event.ConnectionStateBus
import event.DataManager
import event.GeneralEvent
import event.StatsTracker
import helper.MenuHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import module.ActivityModule
import mvp.MvpView
import qd.a_2
import tb.g_2
import util.DateUtil
import util.NetworkUtils
import util.SnackbarUtils
import util.logMessage
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Abstract base activity of the app, implementing [MvpView] and handling the app-wide event subscriptions.
 */
abstract class BaseActivity
    : AppCompatActivity(), MvpView {

    // Static state shared by every instance in the process, so it outlives the single activity
    // objects that get recreated on rotation.
    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"

        /**
         * The counter hands out ids 0, 1, 2 and so on to each newly created activity;
         * getAndIncrement keeps two ids from being the same.
         */
        private val activityIdCounter = AtomicLong(0)
        /**
         * An entry lives from the first onCreate of an activity until an onDestroy that is not
         * part of a configuration change. Both callbacks run on the main thread, which is why a
         * plain HashMap is used.
         */
        private val configComponents: MutableMap<Long, ConfigPersistentComponent> = HashMap()
    }

    // Tracking whether there is a network connection and if we are online
    var internetConnected: Boolean = false
        // Written only by onInternetConnectionChanged, and false until the first connection state
        // is collected.
        private set

    // Tracking whether the online connection is limited or not
    var internetLimited: Boolean = false
        private set

    // Layout of the currently attached view used to show snack bars
    private var noInternetSnack: View? = null
    // Both views are captured in setContentView(View) and stay null if the layout lacks the ids;
    // the visibility updates then do nothing.
    private var maintenanceSnack: View? = null

    // Guarding flags for LayoutTransition
    private var connectionTransitionApplied: Boolean = false
    // These flags make each LayoutTransition assignment run at most once per instance.
    private var maintenanceTransitionApplied: Boolean = false

    // Set to true by the sign-out start callback in GeneralEventCollector and set back to false in
    // onLogoutActivityResult.
    var logoutInProgress: Boolean = false

    // May stay null, in which case showProgress and hideProgress do nothing.
    var progressLoading: View? = null
        private set

    // Each job is non-null only between its start method and onStop; the start methods test for
    // null so a second onStart cannot add a duplicate collector.
    private var maintenanceEventJob: Job? = null
    private var generalEventJob: Job? = null
    private var connectionEventJob: Job? = null
    private var appStateEventJob: Job? = null

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var loginHelper: MenuHelper

    /**
     * Activity component
     */
    lateinit var activityComponent: ActivityComponent

    // Key into configComponents; because it is saved and restored, a recreated activity finds the
    // same component again.
    private var activityId: Long = 0

    // Receives the result of the OAuth2 logout flow
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLogoutActivityResult(result)
        }

    // On phones (isTablet false), every subclass except the article reader, PDF reader, slideshow
    // and video screens is forced to sensor portrait. Tablets and those four screens keep their
    // default orientation handling.
    private fun applyRequestedOrientation() {
        a_2.a.a("setRequestedOrientationToActivity " + this.javaClass.simpleName)
        // lock phones to portrait, except for the article reader, PDF reader, slideshow and video activities
        if (!resources.getBoolean(R.bool.isTablet) &&
            this !is ArticleReaderActivity &&
            this !is PDFReaderActivity &&
            this !is SlideshowActivity &&
            this !is VideoActivity
        ) {
            requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        }
    }

    // Called by MaintenanceEventCollector on the main thread; with a null maintenanceSnack only
    // the one-time transition step has any effect.
    private fun updateMaintenanceSnack(isMaintenanceActive: Boolean) {
        if (isMaintenanceActive) {
            maintenanceSnack?.visibility = View.VISIBLE
        } else {
            maintenanceSnack?.visibility = View.GONE
        }

        // Ensure LayoutTransition is attached exactly once to parent
        if (!maintenanceTransitionApplied) {
            // The flag is set before the null check, so if the snack or its parent is missing at
            // the first event, no transition is attached later.
            maintenanceTransitionApplied = true
            val localSnack = maintenanceSnack
            if (localSnack != null && localSnack.parent is ViewGroup) {
                val parent = localSnack.parent as ViewGroup
                parent.layoutTransition = LayoutTransition()
            }
        }
    }

    /**
     * Handles the result of the OAuth2 logout flow
     */
    private fun onLogoutActivityResult(result: ActivityResult) {
        // Runs when the logout activity started through activityResultLauncher returns. The
        // launcher is registered in a field initializer, so registration happens before the
        // activity starts. The result code is not checked: a cancelled flow also notifies the
        // fragments and clears logoutInProgress.
        a_2.a.j("onActivityResult (activityResultForAppAuthLogout) in BaseActivity: ${result.resultCode}, ${result.data}")

        // Only fragments added directly to this activity's fragment manager are listed, not their
        // child fragments.
        val frags = supportFragmentManager.fragments
        for (f in frags) {
            if (f is MainBaseFragment) {
                a_2.a.a("onActivityResult(): Notifying MainBaseFragment about finished OAuth2 session logout")
                f.onOAuthLogoutFinished()
            }
        }

        logoutInProgress = false

        // A SplashActivity also gets its own onOAuthLogoutFinished after the fragments have been
        // notified.
        if (this is SplashActivity) {
            onOAuthLogoutFinished()
        }
    }

    // Runs the caller's Runnable synchronously, on whichever thread the TTS player invokes its
    // stopped listener.
    private fun onTtsPlayerStopped(onPlayerStopped: Runnable) {
        a_2.a.a("Audio -> onPlayerStopped.run() -> ${this.javaClass.simpleName}")
        onPlayerStopped.run()
    }

    // Same as the TTS wrapper, kept apart so the podcast listener has its own entry point.
    private fun onPodcastPlayerStopped(onPlayerStopped: Runnable) {
        a_2.a.a("Audio -> onPlayerStopped.run() -> ${this.javaClass.simpleName}")
        onPlayerStopped.run()
    }

    private fun startAppStateEventSubscription() {
        // The handler starts a SplashActivity when a restart is due, so subscribing inside the
        // splash itself would launch another splash on top of it.
        if (this is SplashActivity) {
            a_2.a.q("AppStateBus -> startAppStateEventSubscription will be ignored in SplashActivity")
            return
        }

        if (appStateEventJob == null) {
            a_2.a.p("AppStateBus -> startAppStateEventSubscription in ${this.javaClass.simpleName}")
            // The scope is not tied to the lifecycle, so the job ends only when onStop cancels it.
            // Dispatchers.Main lets the collector change views directly.
            appStateEventJob = CoroutineScope(Dispatchers.Main).launch {
                g_2.s(AppStateBus.asFlow()).collect(AppStateEventCollector(this@BaseActivity))
            }
        }
    }

    private fun startConnectionEventSubscription() {
        if (connectionEventJob == null) {
            a_2.a.p("ConnectionState -> startConnectionEventSubscription in ${this.javaClass.simpleName}")
            // Each collected state updates internetConnected, internetLimited and the no-internet
            // banner.
            connectionEventJob = CoroutineScope(Dispatchers.Main).launch {
                g_2.s(ConnectionStateBus.asFlow()).collect(ConnectionStateEventCollector(this@BaseActivity))
            }
        }
    }

    private fun startGeneralEventSubscription() {
        if (generalEventJob == null) {
            a_2.a.p("GeneralEvent -> startGeneralEventSubscription in ${this.javaClass.simpleName}")
            generalEventJob = CoroutineScope(Dispatchers.Main).launch {
                // This subscription collects StatsTracker's flow directly, while the other three
                // pass their flows through g_2.s first.
                StatsTracker.asFlow().collect(GeneralEventCollector(this@BaseActivity))
            }
        }
    }

    private fun startMaintenanceEventSubscription() {
        if (maintenanceEventJob == null) {
            a_2.a.p("Maintenance -> startMaintenanceEventSubscription in ${this.javaClass.simpleName}")
            maintenanceEventJob = CoroutineScope(Dispatchers.Main).launch {
                // Each maintenance state shows or hides maintenanceSnack.
                g_2.s(DataManager.asFlow()).collect(MaintenanceEventCollector(this@BaseActivity))
            }
        }
    }

    override fun showErrorMessage(message: String) {
        SnackbarUtils.make(this, message).X()
    }

    override fun showErrorSnack(message: String) {
        SnackbarUtils.showError(SnackbarUtils.make(this, message))
    }

    override fun showErrorSnackAction(message: String) {
        SnackbarUtils.showErrorWithAction(SnackbarUtils.make(this, message), this)
    }

    override fun showProgress() {
        // Reading the field into a local keeps a later setProgressBar from changing which view the
        // posted lambda touches. runOnUiThread runs the lambda at once on the UI thread and posts
        // it from any other thread.
        val localProgressLoading = progressLoading
        if (localProgressLoading != null) {
            this@BaseActivity.runOnUiThread {
                localProgressLoading.visibility = View.VISIBLE
            }
        }
    }

    override fun hideProgress() {
        val localProgressLoading = progressLoading
        if (localProgressLoading != null) {
            this@BaseActivity.runOnUiThread {
                localProgressLoading.visibility = View.GONE
            }
        }
    }

    // Returns the activity itself as the MvpView's context.
    override fun getContext2(): Context {
        return this
    }

    override fun showError(resId: Int) {
        SnackbarUtils.makeFromResource(this, resId).X()
    }

    override fun hideError(resId: Int) {
        SnackbarUtils.showError(SnackbarUtils.makeFromResource(this, resId))
    }

    /**
     * Called when an internet connection is available.
     */
    protected open fun onInternetConnected() {
        a_2.a.j("ConnectionState -> onInternetConnected ${this.javaClass.simpleName}")
    }

    /**
     * React to changes in connection state
     *
     * @param isConnected True informs listener about active connectivity
     */
    protected open fun onInternetConnectionChanged(isConnected: Boolean, isLimited: Boolean) {
        // Overrides that skip the super call leave internetConnected, internetLimited and the
        // banner out of date.
        a_2.a.j("## onInternetConnectionChanged ${this.javaClass.simpleName}")
        internetConnected = isConnected
        internetLimited = isLimited

        // Only isConnected picks the branch. A state with isConnected true and isLimited true
        // hides the banner and calls onInternetConnected, and the limited flag is only stored.
        if (internetConnected) {
            noInternetSnack?.visibility = View.GONE
            onInternetConnected()
        } else {
            noInternetSnack?.visibility = View.VISIBLE
            onNoInternetConnection()
        }

        // Ensure LayoutTransition is attached exactly once to parent
        if (!connectionTransitionApplied) {
            // As with the maintenance snack, the flag is consumed even when the banner or its
            // parent is missing.
            connectionTransitionApplied = true
            val ns = noInternetSnack
            if (ns != null && ns.parent is ViewGroup) {
                val parent = ns.parent as ViewGroup
                parent.layoutTransition = LayoutTransition()
            }
        }
    }

    // Subclasses override this to react to losing the connection; the base version only logs.
    protected open fun onNoInternetConnection() {
        a_2.a.j("ConnectionState -> onNoInternetConnection ${this.javaClass.simpleName}")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation request is made before super.onCreate.
        applyRequestedOrientation()
        super.onCreate(savedInstanceState)

        a_2.a.j("## onCreate ${this.javaClass.simpleName}")

        // A fresh launch takes the next counter value. A rotation restores the saved one, so the
        // first activity gets id 0 and keeps 0 after turning the device, and the next new activity
        // gets 1.
        activityId = if (savedInstanceState != null) {
            savedInstanceState.getLong(KEY_ACTIVITY_ID)
        } else {
            activityIdCounter.getAndIncrement()
        }

        var configPersistentComponent = configComponents[activityId]
        // After process death the bundle still holds an id but the map is empty, so a new
        // component is created for it.
        if (configPersistentComponent != null) {
            a_2.a.a("Reusing ConfigPersistentComponent id=$activityId")
        } else {
            a_2.a.a("Creating new ConfigPersistentComponent id=$activityId")
            configPersistentComponent = APAWlApp[this].applicationComponent().configPersistentComponent()
            configComponents[activityId] = configPersistentComponent
        }
        // activityComponent is rebuilt on every onCreate with a module bound to the current
        // instance, while the config-persistent component is reused. It is lateinit, so reading it
        // before super.onCreate throws.
        activityComponent = configPersistentComponent.activityComponent(ActivityModule(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        a_2.a.j("## onDestroy ${this.javaClass.simpleName}")
        // isChangingConfigurations is true during a rotation, so the entry is kept for the
        // instance about to be recreated.
        if (!isChangingConfigurations) {
            a_2.a.a("Clearing ConfigPersistentComponent id=$activityId")
            configComponents.remove(activityId)
        }
    }

    override fun onPause() {
        a_2.a.j("## onPause ${this.javaClass.simpleName}")
        super.onPause()
    }

    override fun onResume() {
        a_2.a.j("## onResume ${this.javaClass.simpleName}")
        super.onResume()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Written after super so the id travels with the rest of the saved state into the next
        // onCreate.
        savedInstanceState.putLong(KEY_ACTIVITY_ID, activityId)
    }

    override fun onStart() {
        super.onStart()
        a_2.a.j("## onStart ${this.javaClass.simpleName}")
        // All four subscriptions begin only once the activity is visible; each start method does
        // nothing if its job already exists.
        startAppStateEventSubscription()
        startGeneralEventSubscription()
        startConnectionEventSubscription()
        startMaintenanceEventSubscription()
    }

    override fun onStop() {
        super.onStop()
        a_2.a.j("## onStop ${this.javaClass.simpleName}")

        // Cancelling and clearing the job lets the next onStart launch a new one. While stopped,
        // the activity receives none of these events.
        generalEventJob?.cancel()
        generalEventJob = null

        maintenanceEventJob?.cancel()
        maintenanceEventJob = null

        connectionEventJob?.cancel()
        connectionEventJob = null

        appStateEventJob?.cancel()
        appStateEventJob = null
    }

    /**
     * @param minifiedPlayerContainer frameLayout wrapping the including Audio/TTS-Player-overlay layout into the Activities layout
     * @param onMinifiedPlayerInflated called when a minified player has been inflated
     * @param onPlayerStopped runnable called when player is stopped
     */
    public fun setup(
        minifiedPlayerContainer: FrameLayout,
        onMinifiedPlayerInflated: Consumer<AudioSharedMinifiedView>,
        onPlayerStopped: Runnable
    ) {
        // Clearing the container first keeps repeated setup calls from stacking players. When both
        // players are enabled, both are inflated into the same container.
        minifiedPlayerContainer.removeAllViews()

        // Show the minified podcast player if it is enabled
        if (NetworkUtils.isPodcastPlayerEnabled(this)) {
            // inflate with a root attaches the layout to the container and returns the container,
            // so findViewById searches it. The !! throws if the layout has no audioplayeroverlay
            // view.
            val playerView = this@BaseActivity.layoutInflater.inflate(R.layout.view_audio_player, minifiedPlayerContainer)
                .findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)!!
            onMinifiedPlayerInflated.accept(playerView)
            // The caller's Runnable goes through the podcast wrapper whenever this player reports
            // that it stopped.
            playerView.setOnPlayerStoppedListener { this.onPodcastPlayerStopped(onPlayerStopped) }
        }

        // Show the minified TTS player if it is enabled
        if (NetworkUtils.isTtsPlayerEnabled(this)) {
            val playerView = this@BaseActivity.layoutInflater.inflate(R.layout.view_tts_player, minifiedPlayerContainer)
                .findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)!!
            onMinifiedPlayerInflated.accept(playerView)
            // The same Runnable is attached to the TTS player through its own wrapper.
            playerView.setOnPlayerStoppedListener { this.onTtsPlayerStopped(onPlayerStopped) }
        }
    }

    override fun setContentView(view: View?) {
        // The three views are found before the content is set; only this setContentView(View)
        // overload captures them.
        noInternetSnack = view?.findViewById(R.id.no_internet_snack)
        maintenanceSnack = view?.findViewById(R.id.maintenance_snack)
        progressLoading = view?.findViewById(R.id.progress_loading)
        super.setContentView(view)
    }

    // Replaces the progress view found by setContentView, or supplies one when the layout has
    // none.
    fun setProgressBar(view: View?) {
        progressLoading = view
    }

    private class AppStateEventCollector(private val activity: BaseActivity) : FlowCollector<AppStateBus.AppState> {
        override suspend fun emit(value: AppStateBus.AppState) {
            handleAppState(value)
        }

        private suspend fun handleAppState(state: AppStateBus.AppState) {
            // AppStateBus.onStateCollected is called for every collected state, before the
            // foreground check.
            AppStateBus.onStateCollected()
            a_2.a.p("AppStateBus -> collect: AppState (isForeground=${state.isForeground}) in ${activity.javaClass.simpleName}")

            // A restart happens only when both conditions hold: a state with isForeground false,
            // or one where no restart is due, changes nothing.
            if (state.isForeground && activity.dateUtil.isRestartDue()) {
                a_2.a.a("AppStateBus -> startAppStateEventSubscription -> trigger SplashActivity from ${activity.javaClass.simpleName}")
                val intent = Intent(activity, SplashActivity::class.java)
                val bundle = Bundle()
                // The splash is started with BUNDLE_FRESH_APPSTART set to false.
                bundle.putBoolean("BUNDLE_FRESH_APPSTART", false)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }
    }

    private class ConnectionStateEventCollector(private val activity: BaseActivity) :
        FlowCollector<ConnectionStateBus.ConnectionState> {
        override suspend fun emit(value: ConnectionStateBus.ConnectionState) {
            handleConnectionState(value)
        }

        private suspend fun handleConnectionState(state: ConnectionStateBus.ConnectionState) {
            a_2.a.a("ConnectionState -> ${activity.javaClass.simpleName} -> connection state changed - $state")
            // Forwards both flags unchanged; the activity's open method decides what the UI shows.
            activity.onInternetConnectionChanged(state.isConnected, state.isLimited)
        }
    }

    private class GeneralEventCollector(private val activity: BaseActivity) : FlowCollector<GeneralEvent> {

        override suspend fun emit(value: GeneralEvent) {
            handleGeneralEvent(value)
        }

        private suspend fun handleGeneralEvent(event: GeneralEvent) {
            // Logout and SilentLogout start the same sign-out flow, and only Logout also shows a
            // message. Any other GeneralEvent is ignored.
            if (event is GeneralEvent.Logout) {
                a_2.a.p("GeneralEvent -> collect: Logout in ${activity.javaClass.simpleName}")
                // The sign-out runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed. The logout message below is shown right away, without waiting for it.
                activity.lifecycleScope.launch {
                    activity.loginHelper.signOutFromAppAuth(
                        activity,
                        {
                            a_2.a.a("signOutFromAppAuth onLogoutFlowStartedCallback called")
                            // Marks the flow as started; onLogoutActivityResult clears the flag
                            // when the launcher delivers its result.
                            activity.logoutInProgress = true
                        },
                        activity.activityResultLauncher
                    )
                }
                val notificationText = activity.resources.getString(R.string.message_logout)
                activity.showErrorMessage(notificationText)
            } else if (event is GeneralEvent.SilentLogout) {
                a_2.a.p("GeneralEvent -> collect: SilentLogout in ${activity.javaClass.simpleName}")
                activity.lifecycleScope.launch {
                    activity.loginHelper.signOutFromAppAuth(
                        activity,
                        {
                            a_2.a.a("signOutFromAppAuth onLogoutFlowStartedCallback called")
                            activity.logoutInProgress = true
                        },
                        activity.activityResultLauncher
                    )
                }
            }
        }
    }

    private class MaintenanceEventCollector(private val activity: BaseActivity) : FlowCollector<DataManager.MaintenanceState> {
        override suspend fun emit(value: DataManager.MaintenanceState) {
            handleMaintenance(value)
        }

        private suspend fun handleMaintenance(state: DataManager.MaintenanceState) {
            a_2.a.logMessage("Maintenance -> processed by ${activity.javaClass.simpleName}")
            // Passes only the active flag on; the snack is shown for true and hidden for false.
            activity.updateMaintenanceSnack(state.isActive)
        }
    }
}
