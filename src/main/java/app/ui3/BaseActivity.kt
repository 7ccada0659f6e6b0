/*
 * Base activity that sets up edge-to-edge drawing, the status bar colour and an orientation lock,
 * logs lifecycle callbacks and ties the view model's flows to the lifecycle. onCreate collects
 * state into a ScreenEventCollector for the activity's whole life. onStart starts collectors for
 * connectivity, state, event and error, and onStop cancels them. Both of these methods are final,
 * so every subclass keeps that pairing. setupSystemBars assigns statusBarHelper, so it must run
 * before that field is read.
 */
package app.ui3

import app.settings.AboLoginManager
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.util.DateHelper
import app.util.ViewHelper
import app.util.changeStatusBarColorForEdgeToEdge
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import app.data2.AuthFlowManager
import insets.InsetsListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import state.AppDispatchers as NetworkMonitor
import app.systembars.PodcastBinding

abstract class BaseActivity : AppCompatActivity() {

    /**
     * These lateinit fields must be assigned before they are first read. Reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dateUtil: DateHelper
    lateinit var loginHelper: AboLoginManager
    lateinit var authViewManager: AuthFlowManager
    lateinit var viewUtil: ViewHelper
    lateinit var statusBarHelper: PodcastBinding

    // Views looked up in setContentView
    var toolbarView: View? = null
    var bottomBarView: View? = null
    var progressView: View? = null

    var isInForeground: Boolean = false
    var isBackgrounded: Boolean = false

    /**
     * Holds the jobs launched in onStart. onStop cancels and clears them so that repeated starts
     * do not stack duplicate collectors.
     */
    private val startJobs = mutableListOf<Job>()

    abstract val viewModel: ConnectionViewModel

    /**
     * It is registered in a property initializer, so this happens before the activity reaches
     * STARTED, as the result API requires. The callback only logs the result code and data.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Timber.i("onActivityResult (activityResultForAppAuthLogout) in ${this::class.java.simpleName}: ${result.resultCode}, ${result.data}")
    }

    /**
     * Picks the status bar helper colour and installs the window insets listener
     * for the toolbar and the bottom bar.
     */
    fun setupSystemBars(toolbar: Toolbar, bottomNav: View) {
        val statusBarColor = getColor(R.color.status_bar_color)
        // Luminance uses the weights 0.299, 0.587 and 0.114, scaled to 0..1. A colour counts as
        // light when its luminance is above 0.55. White gives 1.0 and keeps its own colour, while
        // pure blue gives 0.114 and falls back to black.
        val luminance =
            (Color.blue(statusBarColor) * 0.114 + (Color.green(statusBarColor) * 0.587 + Color.red(
                statusBarColor
            ) * 0.299)) / 255
        // Keep the bar colour when it is light enough, otherwise use black
        val isLightColor = 1 - luminance < 0.45
        val iconColor =
            if (isLightColor) statusBarColor else Color.BLACK

        statusBarHelper = PodcastBinding(window.decorView, iconColor)

        // The !! throws if the decor view has no content view.
        val root = window.decorView.findViewById<View>(android.R.id.content)!!
        ViewCompat.setOnApplyWindowInsetsListener(root, InsetsListener(this, toolbar, bottomNav))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge drawing
        enableEdgeToEdge()

        val color = getColor(R.color.status_bar_color)
        changeStatusBarColorForEdgeToEdge(color, window)

        // Lock orientation unless two panes are shown or this is the slideshow
        val hook = "setRequestedOrientationToActivity ${javaClass.simpleName}"
        Timber.d(hook)

        if (!resources.getBoolean(R.bool.config_showTwoPane) && this !is SlideshowActivity) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        super.onCreate(savedInstanceState)
        Timber.i("## onCreate ${javaClass.simpleName}")

        // Collect the view model's state
        lifecycleScope.launch {
            // lifecycleScope is cancelled only when the activity is destroyed, so this collector
            // keeps running while the activity is stopped.
            viewModel.state.collect(ScreenEventCollector(this@BaseActivity))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("## onDestroy ${javaClass.simpleName}")
    }

    final override fun onPause() {
        Timber.i("## onPause ${javaClass.simpleName}")
        super.onPause()
    }

    final override fun onResume() {
        Timber.i("## onResume ${javaClass.simpleName}")
        super.onResume()
    }

    final override fun onStart() {
        super.onStart()
        // These jobs live in viewModelScope; each onStart adds a set that onStop cancels.
        viewModel.apply {
            startJobs += viewModelScope.launch {
                NetworkMonitor.connectionState.collect(::onConnectivityChanged)
            }
            startJobs += viewModelScope.launch {
                state.collect(::onStateChanged)
            }
            startJobs += viewModelScope.launch {
                event.collect(::onEventReceived)
            }
            startJobs += viewModelScope.launch {
                error.collect(::onErrorReceived)
            }
        }
        Timber.i("## onStart ${javaClass.simpleName}")
    }

    final override fun onStop() {
        super.onStop()
        startJobs.forEach { it.cancel() }
        startJobs.clear()
        Timber.i("## onStop ${javaClass.simpleName}")
    }

    override fun setContentView(view: View?) {
        // The lookups run on the passed view before super.setContentView. A null view, or a layout
        // without a given id, leaves that field null.
        toolbarView = view?.findViewById(R.id.toolbar)
        bottomBarView = view?.findViewById(R.id.bottom_bar)
        progressView = view?.findViewById(R.id.container)
        super.setContentView(view)
    }
}
