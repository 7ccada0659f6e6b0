/*
 * Sets the injectable fields of each dashboard widget view by hand. There is one public inject
 * overload per widget class. Each overload first calls injectBase for the fields every widget
 * shares, then assigns its own fields from the application component's providers or from the
 * fragment component's. The two latest-issues widgets share an extra step, injectLatestIssues,
 * before their adapter factory is set. Some fields are built here rather than taken from
 * providers, so every call creates new instances of them.
 */
package app.dashboard

import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import app.download2.HttpDownloader
import paidcontent.PaidContentManager
import util.ImageUtil

// The dashboard fragment component's members injection of the widget views (BaseWidgetView's init
// calls fragmentComponent.inject(this) for each kind; the generated inject methods exist nowhere):
// each widget's @Inject fields from the application component and the fragment component.

private fun FeedActivityComponent.injectBase(view: BaseWidgetView) {
    // A new PaidContentManager is built for every widget from the data manager and login manager
    // providers, so no two widgets share one.
    view.paidContentManager = PaidContentManager(appComponent.dataManagerProvider.get(), appComponent.aboLoginManagerProvider.get())
    view.authViewManager = appComponent.authFlowManagerProvider.get()
    view.viewUtil = appComponent.viewHelperProvider.get()
}

private fun FeedActivityComponent.injectLatestIssues(view: LatestIssuesWidgetBase) {
    injectBase(view)
    // The two latest-issues widgets get these four fields here once, instead of in each overload.
    view.dataManager = appComponent.dataManagerProvider.get()
    view.assetsHelper = appComponent.assetsHelperProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewLatestIssuesList) {
    injectLatestIssues(view)
    // The adapter factory comes from the fragment component's loosely typed provider and is cast,
    // so a differently bound type fails here with ClassCastException.
    view.issueItemAdapterFactory = issueItemAdapterFactoryProvider.get() as app.adapters.IssueItemAdapterFactory
}

fun FeedActivityComponent.inject(view: WidgetViewLatestIssuesPager) {
    injectLatestIssues(view)
    view.issueItemAdapterFactory = issueItemAdapterFactoryProvider.get() as app.adapters.IssueItemAdapterFactory
}

fun FeedActivityComponent.inject(view: WidgetViewWebView) {
    injectBase(view)
    // Among the widgets here, only the web view widget also receives privacyManager.
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
    view.privacyManager = appComponent.privacyManagerProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewTopArticle) {
    injectBase(view)
    view.dataManager = appComponent.dataManagerProvider.get()
    view.issueOpenManager = appComponent.issueOpenManagerProvider.get()
    // The issue open controller comes from the fragment component's provider rather than the
    // application component's, and it is cast to IssueOpenController.
    view.issueOpenActivityHandler = issueOpenControllerProvider.get() as IssueOpenController
    view.prefsHelper = appComponent.preferenceStoreProvider.get()
    view.dateUtil = appComponent.dateHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewRssFeed) {
    injectBase(view)
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewPodcast) {
    injectBase(view)
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewAction) {
    injectBase(view)
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewVideoCast) {
    injectBase(view)
    // Only the video cast and live video widgets are given audioPlayer and ttsPlayer.
    view.audioPlayer = appComponent.audioPlayerControllerProvider.get()
    view.ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
}

fun FeedActivityComponent.inject(view: WidgetViewLiveVideo) {
    injectBase(view)
    view.audioPlayer = appComponent.audioPlayerControllerProvider.get()
    view.ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
    view.urlHelper = appComponent.urlHelperProvider.get()
    view.statsManager = appComponent.statisticsManagerProvider.get()
    // clientSettingsHelper is set only for the live video widget.
    view.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
}

// The offline action's download helper is app.imagecache.ImageCache (download.DownloadHelper, its other name).
fun FeedActivityComponent.inject(view: WidgetViewOfflineAction) {
    injectBase(view)
    view.dataManager = appComponent.dataManagerProvider.get()
    // The download helper is built here with a new HttpDownloader(0) rather than taken from a
    // provider, so each offline action widget gets its own ImageCache.
    view.downloadHelper = app.imagecache.ImageCache(appComponent.fileUtilProvider.get(), HttpDownloader(0))
    // ImageUtil is likewise created per widget with its no-argument constructor.
    view.imageUtil = ImageUtil()
    // fileUtilProvider.get() is called a second time here; whether this field and the cache get
    // the same instance depends on that provider's scoping.
    view.fileUtil = appComponent.fileUtilProvider.get()
    view.dateUtil = appComponent.dateHelperProvider.get()
    view.preferencesHelper = appComponent.preferenceStoreProvider.get()
    view.urlHelper = appComponent.urlHelperProvider.get()
}
