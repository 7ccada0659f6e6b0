/*
 * Hands out the app's helpers and managers through cached providers, one per binding id. Each
 * numbered field wraps a SwitchingProvider built from the component, its id and 0, inside Dagger's
 * SingleCheck or DoubleCheck; these call the wrapped provider only on the first get() and keep the
 * result. The named fields are casts of those same numbered fields, so a named provider and its
 * numbered one return the same cached object. inject passes one of these objects to the widget
 * worker. The Hilt application-context module is reachable through appContext and the static
 * accessors.
 */
package app.di

import android.content.Context
import androidx.work.WorkManager
import app.data2.AuthFlowManager
import app.data2.DataManager
import app.data2.MaintenanceManager
import app.data2.RoomDaoProvider
import app.imagecache.BookmarkSync
import app.settings.AboLoginManager
import app.stats.StatisticsManager
import app.stats2.StatsEventScheduler
import app.stats3.RemoteStatsLogger
import app.util.FeedbackMailer
import app.util.UrlHelper
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import app.error.ErrorMessageResolver
import app.statistics.MpsAnalyticsTracker
import app.util.DateHelper
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import app.network.NetworkHelper
import app.privacy.PrivacyManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import app.measurement2.NativeAuthPresenter
import app.measurement2.SourceContext
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.Provider
import dagger.internal.SingleCheck

class AppComponent(
    @JvmField val mutation: ApplicationContextModule,
    @JvmField val sourceContext: SourceContext,
    @JvmField val nativeAuthPresenter: NativeAuthPresenter
) : GeneratedComponent {
    /**
     * self is this same object; it is assigned before any provider field because property
     * initializers run from top to bottom.
     */
    @JvmField val self: AppComponent = this

    // Each provider is named after the switching id it is created with
    @JvmField val provider4: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 4, 0))
    /**
     * SingleCheck memoizes the first value without locking and then drops its delegate: if two
     * threads call get() before a value is cached, each may build its own instance, while calls on
     * a single thread always get the same object.
     */
    @JvmField val provider5: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 5, 0))
    @JvmField val provider6: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 6, 0))
    /**
     * The fields are not in numeric order (3 follows 6 here); only the id passed to
     * SwitchingProvider ties a field to its binding, so keep a field's name and its id the same
     * when editing.
     */
    @JvmField val provider3: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 3, 0))
    @JvmField val provider8: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 8, 0))
    @JvmField val provider10: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 10, 0))
    @JvmField val provider11: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 11, 0))
    @JvmField val provider12: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 12, 0))
    @JvmField val provider13: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 13, 0))
    @JvmField val provider14: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 14, 0))
    @JvmField val provider15: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 15, 0))
    @JvmField val provider16: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 16, 0))
    @JvmField val provider17: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 17, 0))
    @JvmField val provider18: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 18, 0))
    @JvmField val provider19: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 19, 0))
    @JvmField val provider20: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 20, 0))
    @JvmField val provider21: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 21, 0))
    @JvmField val provider22: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 22, 0))
    @JvmField val provider23: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 23, 0))
    @JvmField val provider24: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 24, 0))
    @JvmField val provider25: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 25, 0))
    @JvmField val provider26: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 26, 0))
    @JvmField val provider27: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 27, 0))
    @JvmField val provider28: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 28, 0))
    @JvmField val provider29: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 29, 0))
    @JvmField val provider30: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 30, 0))
    @JvmField val provider31: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 31, 0))
    @JvmField val provider32: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 32, 0))
    @JvmField val provider33: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 33, 0))
    @JvmField val provider34: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 34, 0))
    @JvmField val provider35: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 35, 0))
    @JvmField val provider36: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 36, 0))
    /**
     * Ids 9 and 7 sit after 36. SingleCheck and DoubleCheck do not call the wrapped provider when
     * they are created, only on get().
     */
    @JvmField val provider9: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 9, 0))
    @JvmField val provider7: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 7, 0))
    @JvmField val provider37: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 37, 0))
    @JvmField val provider38: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 38, 0))
    @JvmField val provider39: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 39, 0))
    @JvmField val provider42: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 42, 0))
    @JvmField val provider41: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 41, 0))
    @JvmField val provider40: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 40, 0))
    @JvmField val provider44: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 44, 0))
    @JvmField val provider43: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 43, 0))
    @JvmField val provider2: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 2, 0))
    @JvmField val provider45: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 45, 0))
    @JvmField val provider49: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 49, 0))
    @JvmField val provider50: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 50, 0))
    @JvmField val provider48: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 48, 0))
    @JvmField val provider51: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 51, 0))
    @JvmField val provider47: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 47, 0))
    @JvmField val provider53: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 53, 0))
    @JvmField val provider54: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 54, 0))
    @JvmField val provider52: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 52, 0))
    @JvmField val provider46: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 46, 0))
    /**
     * Id 1 backs assetsHelperProvider below; like every id except 0, 55 and 67 to 71, it is cached
     * by SingleCheck.
     */
    @JvmField val provider1: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 1, 0))
    /**
     * Unlike its neighbours, this id is wrapped in a SwitchingProvider with a second argument of 0
     * and passed through DoubleCheck.provider, rather than going through SingleCheck.provider.
     */
    @JvmField val provider0: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 0, 0))
    /**
     * From here the ids continue from 60 upward; none of the fields from 55 to 82 has a typed
     * alias below, so they are reached by their numbered names.
     */
    @JvmField val provider60: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 60, 0))
    @JvmField val provider61: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 61, 0))
    @JvmField val provider63: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 63, 0))
    @JvmField val provider62: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 62, 0))
    @JvmField val provider64: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 64, 0))
    @JvmField val provider59: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 59, 0))
    @JvmField val provider58: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 58, 0))
    @JvmField val provider65: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 65, 0))
    @JvmField val provider66: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 66, 0))
    @JvmField val provider57: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 57, 0))
    @JvmField val provider56: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 56, 0))
    /**
     * DoubleCheck keeps one instance even under concurrent first calls: it locks on itself and
     * checks again inside the lock. Ids 0, 55 and 67 to 71 use it, and all the others use
     * SingleCheck. If building the object re-enters the same provider and that returns a different
     * instance, DoubleCheck throws IllegalStateException.
     */
    @JvmField val provider55: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 55, 0))
    @JvmField val provider67: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 67, 0))
    @JvmField val provider68: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 68, 0))
    @JvmField val provider69: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 69, 0))
    @JvmField val provider70: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 70, 0))
    @JvmField val provider71: Provider<Any> = DoubleCheck.provider(SwitchingProvider(this, 71, 0))
    @JvmField val provider72: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 72, 0))
    @JvmField val provider73: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 73, 0))
    @JvmField val provider74: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 74, 0))
    @JvmField val provider76: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 76, 0))
    @JvmField val provider75: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 75, 0))
    @JvmField val provider77: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 77, 0))
    @JvmField val provider78: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 78, 0))
    @JvmField val provider79: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 79, 0))
    @JvmField val provider80: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 80, 0))
    @JvmField val provider81: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 81, 0))
    @JvmField val provider82: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 82, 0))
    /**
     * Ids 135 and 136 are the ones behind ttsAudioControllerProvider and
     * audioPlayerControllerProvider.
     */
    @JvmField val provider135: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 135, 0))
    @JvmField val provider136: Provider<Any> = SingleCheck.provider(SwitchingProvider(this, 136, 0))

    // The providers under the names their users read them by, typed; each is the numbered provider
    // of its binding (see SwitchingProvider).
    @JvmField val preferenceStoreProvider = typed<PreferenceStore>(provider0)
    /**
     * Each typed field must stay below the numbered field it wraps: initializers run in
     * declaration order, so reading a provider declared further down would find its field still
     * null. preferenceStoreProvider, above, is the only named field backed by DoubleCheck.
     */
    @JvmField val assetsHelperProvider = typed<AssetsHelper>(provider1)
    @JvmField val deviceHelperProvider = typed<DeviceHelper>(provider2)
    @JvmField val workManagerProvider = typed<WorkManager>(provider3)
    @JvmField val privacyManagerProvider = typed<PrivacyManager>(provider4)
    @JvmField val viewHelperProvider = typed<ViewHelper>(provider5)
    /**
     * networkHelperProvider uses id 25, not the next number in sequence; named fields and ids do
     * not follow one order, so read the id on each line rather than counting.
     */
    @JvmField val networkHelperProvider = typed<NetworkHelper>(provider25)
    @JvmField val fileUtilProvider = typed<FileUtil>(provider6)
    @JvmField val clientSettingsHelperProvider = typed<ClientSettingsHelper>(provider7)
    @JvmField val roomDaoProviderProvider = typed<RoomDaoProvider>(provider8)
    @JvmField val dateHelperProvider = typed<DateHelper>(provider9)
    @JvmField val errorMessageResolverProvider = typed<ErrorMessageResolver>(provider10)
    /**
     * apiService is id 12 and oAuth2TokenApiService id 13, while maintenanceManager, id 11, is
     * declared after mpsAnalyticsTracker, id 21; a field's position among these lines has no
     * effect.
     */
    @JvmField val apiServiceProvider = typed<ApiService>(provider12)
    @JvmField val oAuth2TokenApiServiceProvider = typed<OAuth2TokenApiService>(provider13)
    @JvmField val mpsAnalyticsTrackerProvider = typed<MpsAnalyticsTracker>(provider21)
    @JvmField val maintenanceManagerProvider = typed<MaintenanceManager>(provider11)
    @JvmField val remoteLogApiServiceProvider = typed<RemoteLogApiService>(provider14)
    @JvmField val dataManagerProvider = typed<DataManager>(provider15)
    @JvmField val bookmarkSyncProvider = typed<BookmarkSync>(provider16)
    @JvmField val aboLoginManagerProvider = typed<AboLoginManager>(provider17)
    @JvmField val authFlowManagerProvider = typed<AuthFlowManager>(provider18)
    @JvmField val remoteStatsLoggerProvider = typed<RemoteStatsLogger>(provider19)
    @JvmField val statsEventSchedulerProvider = typed<StatsEventScheduler>(provider20)
    @JvmField val statisticsManagerProvider = typed<StatisticsManager>(provider22)
    @JvmField val urlHelperProvider = typed<UrlHelper>(provider23)
    @JvmField val feedbackMailerProvider = typed<FeedbackMailer>(provider24)
    /**
     * From issueLoader on, the types are written fully qualified instead of imported; ids 26 to 34
     * follow in order, and id 35 is placed after 135 and 136.
     */
    @JvmField val issueLoaderProvider = typed<app.download.IssueLoader>(provider26)
    @JvmField val issueDownloadManagerProvider = typed<app.issue.open.IssueDownloadManager>(provider27)
    @JvmField val pushNotifierProvider = typed<push.PushNotifier>(provider28)
    @JvmField val issueOpenManagerProvider = typed<app.issue.open.IssueOpenHandler2>(provider29)
    @JvmField val subIssueStatementsProvider = typed<app.db.dao.SubIssueStatements>(provider30)
    @JvmField val subIssueStatementsAltProvider = typed<app.db.dao.SubIssueStatementsAlt>(provider31)
    @JvmField val sectionStatementsProvider = typed<app.db.dao.SectionStatements>(provider32)
    @JvmField val contentStatementsProvider = typed<app.db.dao.ContentStatements>(provider33)
    @JvmField val billingManagerProvider = typed<app.billing.BillingManager>(provider34)
    @JvmField val ttsAudioControllerProvider = typed<app.audio.playback.TtsAudioController>(provider135)
    @JvmField val audioPlayerControllerProvider = typed<app.audio.AudioPlayerController>(provider136)
    /**
     * Id 35 is the provider that inject reads from.
     */
    @JvmField val widgetUpdaterProvider = typed<app.channel.WidgetUpdater>(provider35)

    /** The home-screen widget's periodic worker takes the widget updater (it injects itself). */
    fun inject(worker: at.apa.pdfwlclient.ui.appwidget.WidgetWorker) {
        // Each call goes through the SingleCheck for id 35, so repeated injections on one thread
        // give every worker the same cached updater; the assignment replaces whatever
        // widgetStateHelper held before.
        worker.widgetStateHelper = widgetUpdaterProvider.get()
    }

    /**
     * The cast only changes the static type. Because generics are erased, nothing is checked at
     * runtime, so a wrong T shows up as a ClassCastException where a caller uses the result of
     * get(), not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> typed(provider: Provider<Any>): Provider<T> = provider as Provider<T>

    /**
     * Computed on every read, not stored: it asks the Hilt module for its Context and returns that
     * Context's application context.
     */
    val appContext: Context
        get() {
            // The generated Hilt factory returns the Context that the module was constructed with.
            val context = ApplicationContextModule_ProvideContextFactory.provideContext(mutation)
            // Reading applicationContext yields the application-level Context even if the module
            // held some other Context.
            return context.applicationContext
        }

    companion object {
        @JvmStatic
        fun mutationOf(it: AppComponent): ApplicationContextModule {
            // Returns the very module instance passed to the constructor, by reference.
            return it.mutation
        }

        @JvmStatic
        fun sourceContextOf(it: AppComponent): SourceContext {
            // Likewise returns the stored constructor argument itself.
            return it.sourceContext
        }
    }
}
