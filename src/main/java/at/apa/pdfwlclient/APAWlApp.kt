package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.di.AppComponent
import app.di.LogcatTree
import app.network.NetworkHelper
import app.measurement2.NativeAuthPresenter
import app.measurement2.SourceContext
import app.settings.PreferenceStore
import dagger.hilt.android.internal.modules.ApplicationContextModule
import timber.log.Timber

/**
 * The application class. It builds the DI root (AppComponent, from the application context and
 * the app's two modules) once in onCreate and hands it out to activities, fragments, workers and
 * views.
 */
class APAWlApp : Application() {

    lateinit var appComponent: AppComponent
        private set

    val preferencesHelper: PreferenceStore
        get() = appComponent.preferenceStoreProvider.get()

    val networkHelper: NetworkHelper
        get() = appComponent.networkHelperProvider.get()

    override fun onCreate() {
        super.onCreate()
        flags = applicationInfo.flags
        if (isDebugBuild()) {
            Timber.plant(LogcatTree())
        }
        appComponent = AppComponent(ApplicationContextModule(this), SourceContext(), NativeAuthPresenter())
    }

    fun component(): AppComponent = appComponent

    fun applicationComponent(): AppComponent = appComponent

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
