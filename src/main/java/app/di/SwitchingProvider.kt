/*
 * Builds each app-wide object on demand from a numeric id. get() picks the branch for this
 * provider's id and fetches the object's dependencies through the component's other providers,
 * each of which builds its own object on first use. A first get on a high-level binding therefore
 * builds its whole dependency tree. The order of the branches does not matter, only the id.
 */
package app.di

import android.app.Application
import app.db.roomDaoProvider
import app.data2.AuthFlowManager
import app.data2.DataManager
import app.data2.MaintenanceManager
import app.imagecache.BookmarkSync
import app.settings.AboLoginManager
import app.stats.StatisticsManager
import app.stats2.StatsEventScheduler
import app.stats3.RemoteStatsLogger
import app.util.FeedbackMailer
import app.util.UrlHelper
import app.download.DownloadProgressTracker
import app.download.IssueContentParser
import app.download.IssueLoader
import app.download.XmlIssueParser
import app.download2.OkHttpDownloader
import app.billing.BillingManager
import app.channel.WidgetUpdater
import app.db.dao.ContentStatements
import app.db.dao.SectionStatements
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import app.issue.open.IssueDownloadManager
import app.issue.open.IssueOpenHandler2
import push.PushNotifier
import app.error.ErrorMessageResolver
import app.imagecache.ApiServiceFactory
import app.statistics.MpsAnalyticsTracker
import app.util.DateHelper
import app.network.NetworkHelper
import app.privacy.PrivacyManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper

/**
 * The switching provider of AppComponent: get() builds the binding its id stands for, taking the
 * binding's dependencies from the component's other providers. AppComponent wraps each one in
 * DoubleCheck or SingleCheck, so every binding is built once (the app-wide singletons).
 */
class SwitchingProvider(
    val component: AppComponent,
    val id: Int,
    val methodId: Int
) : dagger.internal.Provider<Any> {

    /**
     * This is read on every use. The component's appContext must be an Application or the cast
     * throws, and every binding below that takes a context gets this Application.
     */
    private val application: Application
        get() = component.appContext as Application

    /**
     * Ids are neither contiguous nor in order (25 comes after 5, 21 before 11, and then 135 and
     * 136), so a new binding needs an id that no branch uses yet. An id with no branch throws
     * AssertionError carrying that id on its first get.
     */
    override fun get(): Any = when (id) {
        // PreferenceStore and AssetsHelper take only the Application, and most other bindings ask
        // for them, so they are among the first objects built.
        0 -> PreferenceStore(application)
        1 -> AssetsHelper(application)
        // DeviceHelper's fields are member-injected: the app and the preferences it reads.
        2 -> DeviceHelper().also { it.application = application; it.prefs = component.preferenceStoreProvider.get() }
        // WorkManager comes from a provider method that is given the raw appContext rather than
        // the Application cast.
        3 -> component.sourceContext.provideWorkManager(component.appContext)
        4 -> PrivacyManager(component.preferenceStoreProvider.get())
        5 -> ViewHelper(application)
        // NetworkHelper has id 25 even though it is listed among the low ids, and it needs the
        // assets helper.
        25 -> NetworkHelper(application, component.assetsHelperProvider.get())
        6 -> FileUtil(application)
        7 -> ClientSettingsHelper(application)
        // This is the Room DAO provider that the date helper, the maintenance manager, DataManager
        // and the statement classes all draw on.
        8 -> roomDaoProvider(application)
        9 -> DateHelper(application, component.preferenceStoreProvider.get(), component.roomDaoProviderProvider.get())
        10 -> ErrorMessageResolver(application, component.dateHelperProvider.get())
        // A new ApiServiceFactory is made for this one call and then dropped; only the service it
        // creates is kept as the binding.
        12 -> ApiServiceFactory().createService(application, component.assetsHelperProvider.get(), component.preferenceStoreProvider.get())
        // The token service and the remote log service both come from nativeAuthPresenter's
        // provider methods, each given the assets helper.
        13 -> component.nativeAuthPresenter.provideOAuth2TokenApiService(component.assetsHelperProvider.get())
        // The analytics tracker needs the WorkManager binding, so its first get also builds
        // WorkManager.
        21 -> MpsAnalyticsTracker(application, component.assetsHelperProvider.get(), component.preferenceStoreProvider.get(), component.workManagerProvider.get())
        11 -> MaintenanceManager(application, component.roomDaoProviderProvider.get(), component.preferenceStoreProvider.get())
        14 -> component.nativeAuthPresenter.provideRemoteLogApiService(component.assetsHelperProvider.get())
        // DataManager needs ten bindings, so its first get also builds the error resolver, the
        // date helper, the API and auth services and the maintenance manager if they do not exist
        // yet. Most bindings after this one depend on it.
        15 -> DataManager(
            component.errorMessageResolverProvider.get(),
            component.roomDaoProviderProvider.get(),
            component.dateHelperProvider.get(),
            component.apiServiceProvider.get(),
            component.assetsHelperProvider.get(),
            component.deviceHelperProvider.get(),
            component.maintenanceManagerProvider.get(),
            component.oAuth2TokenApiServiceProvider.get(),
            component.preferenceStoreProvider.get(),
            component.remoteLogApiServiceProvider.get()
        )
        // Built after DataManager, which it takes together with the preferences and the date
        // helper; AboLoginManager then takes this sync.
        16 -> BookmarkSync(component.dataManagerProvider.get(), component.preferenceStoreProvider.get(), component.dateHelperProvider.get())
        17 -> AboLoginManager(
            application,
            component.dataManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            component.deviceHelperProvider.get(),
            component.bookmarkSyncProvider.get(),
            component.assetsHelperProvider.get()
        )
        // AuthFlowManager takes UrlHelper, whose own dependencies include DataManager,
        // AboLoginManager and StatisticsManager, so its first get builds most of the graph.
        18 -> AuthFlowManager(
            component.urlHelperProvider.get(),
            component.roomDaoProviderProvider.get(),
            component.dateHelperProvider.get(),
            component.aboLoginManagerProvider.get()
        )
        19 -> RemoteStatsLogger(
            application,
            component.assetsHelperProvider.get(),
            component.preferenceStoreProvider.get(),
            component.deviceHelperProvider.get(),
            component.dateHelperProvider.get(),
            component.dataManagerProvider.get()
        )
        20 -> StatsEventScheduler(component.assetsHelperProvider.get(), component.preferenceStoreProvider.get(), component.workManagerProvider.get())
        // StatisticsManager takes the remote logger, the event scheduler and the analytics
        // tracker, so all three are built before it.
        22 -> StatisticsManager(
            application,
            component.dataManagerProvider.get(),
            component.dateHelperProvider.get(),
            component.workManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            component.remoteStatsLoggerProvider.get(),
            component.statsEventSchedulerProvider.get(),
            component.mpsAnalyticsTrackerProvider.get()
        )
        23 -> UrlHelper(
            application,
            component.dataManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            component.assetsHelperProvider.get(),
            component.clientSettingsHelperProvider.get(),
            component.aboLoginManagerProvider.get(),
            component.statisticsManagerProvider.get(),
            component.dateHelperProvider.get(),
            component.privacyManagerProvider.get()
        )
        24 -> FeedbackMailer(
            component.dataManagerProvider.get(),
            component.dateHelperProvider.get(),
            component.preferenceStoreProvider.get(),
            component.fileUtilProvider.get(),
            component.clientSettingsHelperProvider.get(),
            component.aboLoginManagerProvider.get(),
            component.statisticsManagerProvider.get()
        )
        // One per app: it holds the download queue.
        26 -> IssueLoader(
            application,
            component.dataManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            OkHttpDownloader(),
            component.fileUtilProvider.get(),
            IssueContentParser(component.dataManagerProvider.get(), component.deviceHelperProvider.get(), XmlIssueParser(component.dateHelperProvider.get())),
            component.aboLoginManagerProvider.get(),
            component.statisticsManagerProvider.get(),
            DownloadProgressTracker(),
            component.workManagerProvider.get()
        )
        // Takes the issue loader, so the downloader, content parser, XML parser and progress
        // tracker that are created inline in IssueLoader's constructor call belong to that one
        // loader.
        27 -> IssueDownloadManager(component.dataManagerProvider.get(), component.statisticsManagerProvider.get(), component.issueLoaderProvider.get())
        // PushNotifier takes no dependencies.
        28 -> PushNotifier()
        // The issue opener every screen's IssueOpenController hands its clicks to (one per app:
        // it keeps the last clicked issue).
        29 -> IssueOpenHandler2(
            application,
            component.issueDownloadManagerProvider.get(),
            component.dataManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            component.clientSettingsHelperProvider.get(),
            component.fileUtilProvider.get(),
            component.aboLoginManagerProvider.get(),
            component.bookmarkSyncProvider.get(),
            component.networkHelperProvider.get(),
            component.statisticsManagerProvider.get(),
            component.pushNotifierProvider.get(),
            component.issueLoaderProvider.get()
        )
        // The four statement classes each take the database held by the Room DAO provider, so they
        // share one database with every other binding that uses that provider.
        30 -> SubIssueStatements(component.roomDaoProviderProvider.get().database)
        31 -> SubIssueStatementsAlt(component.roomDaoProviderProvider.get().database)
        32 -> SectionStatements(component.roomDaoProviderProvider.get().database)
        33 -> ContentStatements(component.roomDaoProviderProvider.get().database)
        34 -> BillingManager(
            application,
            component.dataManagerProvider.get(),
            component.statisticsManagerProvider.get(),
            component.clientSettingsHelperProvider.get()
        )
        // The home-screen widget's states, one per app widget id (the widget and its workers and
        // configuration screen share it).
        35 -> WidgetUpdater(
            application,
            component.dataManagerProvider.get(),
            component.preferenceStoreProvider.get(),
            component.clientSettingsHelperProvider.get(),
            component.dateHelperProvider.get(),
            component.urlHelperProvider.get()
        )
        // One per app each: the read-aloud player (its engine and bound TTSAudioService) and the
        // podcast player (its MediaController of the playback service).
        135 -> app.audio.playback.TtsAudioController(
            application,
            component.preferenceStoreProvider.get(),
            component.dataManagerProvider.get(),
            component.statisticsManagerProvider.get(),
            component.deviceHelperProvider.get(),
            component.assetsHelperProvider.get()
        )
        136 -> app.audio.AudioPlayerController(
            application,
            component.dataManagerProvider.get(),
            component.statisticsManagerProvider.get()
        )
        else -> throw AssertionError(id)
    }
}
