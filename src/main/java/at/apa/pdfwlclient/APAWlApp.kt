package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.LogcatTree
import app.di.StartupCoroutine
import app.download.IssueLoader
import app.network.NetworkHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.AppStateListener
import app.util.AppStateTracker
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The application class. It builds the DI root (AppComponent, from the application context) once
 * in onCreate and hands it out to activities, fragments, workers and views; it also tracks the
 * app's foreground and background state through AppStateTracker and starts the connectivity
 * watch (StartupCoroutine) that starts or cancels issue downloads.
 */
class APAWlApp : Application(), AppStateListener {

    lateinit var appComponent: AppComponent
        private set

    /**
     * The job of the startup connectivity watch; AppStateTracker cancels it when the app goes to
     * the background.
     */
    var foregroundJob: Job? = null

    val issueLoader: IssueLoader
        get() = appComponent.issueLoaderProvider.get()

    val networkHelper: NetworkHelper
        get() = appComponent.networkHelperProvider.get()

    val statsManager: StatisticsManager
        get() = appComponent.statsManagerProvider.get()

    val preferencesHelper: PreferenceStore
        get() = appComponent.preferencesHelperProvider.get()

    override fun onCreate() {
        super.onCreate()
        flags = applicationInfo.flags
        if (isDebugBuild()) {
            Timber.plant(LogcatTree())
        }
        appComponent = AppComponent(ApplicationContextModule(this))

        AppStateTracker.apps.add(this)
        registerActivityLifecycleCallbacks(AppStateTracker())

        foregroundJob = CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            StartupCoroutine(this@APAWlApp)()
        }
    }

    fun component(): AppComponent = appComponent

    fun applicationComponent(): AppComponent = appComponent

    /**
     * A new holder of the activity-scoped presenters; activities keep it across configuration
     * changes.
     */
    fun configPersistentComponent(): ActivityComponentHolder = ActivityComponentHolder(appComponent)

    companion object {
        /**
         * The flags of the application info (FLAG_DEBUGGABLE ...), read in onCreate.
         */
        @JvmStatic
        var flags: Int = 0
            private set

        @JvmStatic
        operator fun get(context: Context): APAWlApp = context.applicationContext as APAWlApp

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
