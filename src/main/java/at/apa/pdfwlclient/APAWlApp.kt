/*
 * Sets up the process at start. onCreate records the application flags, plants the log trees,
 * builds the AppComponent, registers the app with AppStateTracker and launches the startup
 * coroutine. Everything else reads from that component: the provider-backed properties, the two
 * accessor functions and the WorkManager configuration. None of them may be used before onCreate
 * has assigned appComponent. The static get(context) reaches the instance from any Context.
 */
package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.work.Configuration
import app.di.AppComponent
import app.di.AppWorkerFactory
import app.di.LogcatTree
import app.di.StartupCoroutine
import app.download.IssueLoader
import app.logging.FileLogTree
import app.network.NetworkHelper
import app.measurement2.NativeAuthPresenter
import app.measurement2.SourceContext
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.AppStateListener
import app.util.AppStateTracker
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

/**
 * The application class. It builds the DI root (AppComponent, from the application context and
 * the app's two modules) once in onCreate and hands it out to activities, fragments, workers and
 * views.
 */
class APAWlApp : Application(), AppStateListener, Configuration.Provider {

    /**
     * lateinit: reading it before onCreate throws UninitializedPropertyAccessException, and only
     * this class can assign it.
     */
    lateinit var appComponent: AppComponent
        private set

    /**
     * Each read asks the provider again, so the property caches nothing; whether the same object
     * comes back depends on the component's provider.
     */
    val preferencesHelper: PreferenceStore
        get() = appComponent.preferenceStoreProvider.get()

    val networkHelper: NetworkHelper
        get() = appComponent.networkHelperProvider.get()

    val statsManager: StatisticsManager
        get() = appComponent.statisticsManagerProvider.get()

    val issueLoader: IssueLoader
        get() = appComponent.issueLoaderProvider.get()

    /**
     * The connectivity work (StartupCoroutine: downloads follow the connection state), from onCreate
     * until the app goes to the background, where AppStateTracker cancels it.
     */
    var foregroundJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        // Must run before the isDebugBuild call below, which reads this field. Until it runs,
        // flags is 0 and every debug check returns false.
        flags = applicationInfo.flags
        if (isDebugBuild()) {
            Timber.plant(LogcatTree())
        }
        // The log file that the feedback mail attaches (FeedbackMailer: log/log.txt in the external files).
        Timber.plant(FileLogTree(File(getExternalFilesDir(null), "log").apply { mkdirs() }.path + "/log.txt"))
        // Built here before anything reads it: the registration and the coroutine below come after
        // this assignment.
        appComponent = AppComponent(ApplicationContextModule(this), SourceContext(), NativeAuthPresenter())
        // The app-state tracking: foreground and background follow the activities' lifecycles; on
        // the foreground AppStateTracker starts observing the network (the connection state).
        AppStateTracker.apps.add(this)
        registerActivityLifecycleCallbacks(AppStateTracker())
        // Runs on the main dispatcher in a new scope with no parent, started only after
        // appComponent is assigned.
        foregroundJob = CoroutineScope(Dispatchers.Main).launch { StartupCoroutine(this@APAWlApp)() }
    }

    fun component(): AppComponent = appComponent

    /** WorkManager's configuration: the app's workers take their dependencies from the app component. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(AppWorkerFactory(appComponent)).build()

    fun applicationComponent(): AppComponent = appComponent

    companion object {
        /**
         * The flags of the application info (FLAG_DEBUGGABLE ...), read in onCreate.
         */
        @JvmStatic
        var flags: Int = 0
            private set

        /**
         * Casts the application context, so this throws ClassCastException if the process's
         * Application is another class.
         */
        @JvmStatic
        operator fun get(context: Context): APAWlApp = context.applicationContext as APAWlApp

        /**
         * Tests the FLAG_DEBUGGABLE bit: for example, flags 0x2 gives true and flags 0 gives
         * false.
         */
        @JvmStatic
        fun isDebugBuild(): Boolean = (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /**
         * Widgets render their issues as soon as they are fetched in debug builds; otherwise only
         * when the developer setting asks for it.
         */
        @JvmStatic
        fun shouldRenderOnFetch(): Boolean = isDebugBuild()
    }
}
