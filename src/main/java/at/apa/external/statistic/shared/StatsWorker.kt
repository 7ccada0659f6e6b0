/*
 * Adapts the app's analytics events to one analytics backend. A concrete worker supplies its
 * StatsFramework and is set up through initFramework, then receives StatsEventData through
 * logEvent. logEvent drops any event whose StatsEvent is not in the worker's filter set and routes
 * the rest through a single when, which calls one handler per event. Every handler here only
 * forwards to the StatsEventMethods default body, so a subclass overrides just the handlers its
 * backend reports, and the filter set decides which of them can be reached. The user-property,
 * lifecycle and cleanup hooks do nothing unless a subclass overrides them.
 */
package at.apa.external.statistic.shared

import androidx.annotation.VisibleForTesting

/**
 * Takes its event handlers from StatsEventMethods and its filter set from StatsEventFilter. Both
 * are overridden below, so dispatch and filtering go through members that a subclass can replace
 * one at a time.
 */
abstract class StatsWorker: StatsEventMethods, StatsEventFilter {

    /**
     * The backend this worker feeds. Each subclass must provide it, because nothing in this class
     * assigns it.
     */
    abstract val statsFramework: StatsFramework

    /**
     * Abstract, so each subclass decides what enabling or disabling means for its backend. Because
     * it returns a StatsWorker, a caller can create and initialise a worker in one chained
     * expression and keep the returned reference.
     */
    abstract fun initFramework(enabled: Boolean): StatsWorker

    /**
     * Empty by default. A subclass overrides it to release whatever its framework holds.
     */
    open fun cleanup() {}

    /**
     * Lifecycle hook with an empty body, so a worker that ignores foreground switches need not
     * override it.
     */
    open fun onAppForeground() {}

    /**
     * Counterpart of onAppForeground, and likewise a no-op unless overridden.
     */
    open fun onAppBackground() {}

    /**
     * Hook for subclasses; does nothing by default.
     */
    @Synchronized
    open fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {}

    /**
     * The signed-in user's analytics parameters (key -> value), passed on as user properties.
     */
    open fun setUserAnalyticsParams(params: Map<String, String>) {
        // Each map entry becomes one setUserProperty call, in the map's own iteration order, and
        // an empty map makes no call. The JVM does not carry a synchronized flag over to an
        // overriding method, so a subclass's setUserProperty holds the instance lock only if it is
        // annotated too. Each entry takes that lock separately, so another thread can run between
        // two entries.
        params.forEach { (key, value) -> setUserProperty(key, value) }
    }

    /**
     * Single entry point for every event: the filter runs first, then the dispatch. An event that
     * is filtered out, or that has no branch below, is dropped silently, and the caller gets
     * nothing back either way.
     */
    fun logEvent(statsEventData: StatsEventData) {
        // The filter set works as an allow-list. If a subclass leaves an event out of it, that
        // event's handler is never reached from here, even when the subclass overrides it. For
        // example, a worker whose set holds only UserLogin passes that event on to userLogin and
        // drops ArticlePrint before the when is evaluated.
        if (eventFilterList.contains(statsEventData.statsEvent)) {
            // Maps each StatsEvent to its handler, and one StatsEventData carries one StatsEvent,
            // so a call reaches at most one branch. The else branch absorbs any value without a
            // branch: a new enum value compiles with no change here but is ignored until it gets a
            // branch. Handler names do not always match enum names letter for letter, as the next
            // entries show.
            when (statsEventData.statsEvent) {
                StatsEvent.AboCodeScreen -> openAboCodeScreen(statsEventData)
                StatsEvent.AccessibilityRessortOverview -> openAccessibilityRessortOverview(statsEventData)
                StatsEvent.AccessibilityShelf -> openAccessibilityShelf(statsEventData)
                StatsEvent.ArticleViewer -> openArticleViewer(statsEventData)
                StatsEvent.AudioPlayerPodcast -> openAudioPlayerPodcast(statsEventData)
                // AudioPlayerTTS routes to openAudioPlayerTTSArticle, not to a method named after
                // the enum value.
                StatsEvent.AudioPlayerTTS -> openAudioPlayerTTSArticle(statsEventData)
                StatsEvent.AuthenticationView -> openAuthenticationView(statsEventData)
                StatsEvent.Bookmarks -> openBookmarks(statsEventData)
                StatsEvent.DashBoard -> openDashBoard(statsEventData)
                StatsEvent.EPaperViewer -> openEPaperViewer(statsEventData)
                StatsEvent.Gridshelf -> openGridShelf(statsEventData)
                StatsEvent.LiveContent -> openLiveContent(statsEventData)
                // The enum value Calvitra and the method openCalviTra differ in case, so rename
                // them as a pair.
                StatsEvent.Calvitra -> openCalviTra(statsEventData)
                StatsEvent.MyIssues -> openMyIssues(statsEventData)
                StatsEvent.NewsTicker -> openNewsTicker(statsEventData)
                StatsEvent.Preferences -> openPreferences(statsEventData)
                StatsEvent.RegionSelect -> openRegionSelect(statsEventData)
                StatsEvent.Search -> openSearch(statsEventData)
                StatsEvent.SearchInIssue -> openSearchInIssue(statsEventData)
                StatsEvent.StartScreen -> openStartScreen(statsEventData)
                StatsEvent.AboCodeRedeem -> aboCodeRedeem(statsEventData)
                StatsEvent.ArticleAddBookmark -> articleAddBookmark(statsEventData)
                StatsEvent.ArticleDeleteBookmark -> articleDeleteBookmark(statsEventData)
                StatsEvent.ArticleOpenAddonSlideshow -> articleOpenAddonSlideshow(statsEventData)
                StatsEvent.ArticleOpenAddonVideo -> articleOpenAddonVideo(statsEventData)
                StatsEvent.ArticleOpenAddonWeblink -> articleOpenAddonWeblink(statsEventData)
                StatsEvent.ArticleOpenLinkExternal -> articleOpenLinkExternal(statsEventData)
                StatsEvent.ArticleOpenLinkInternal -> articleOpenLinkInternal(statsEventData)
                StatsEvent.ArticlePrint -> articlePrint(statsEventData)
                StatsEvent.ArticleShareFB -> articleShareFB(statsEventData)
                StatsEvent.ArticleShareMail -> articleShareMail(statsEventData)
                StatsEvent.ArticleShareOther -> articleShareOther(statsEventData)
                StatsEvent.ArticleShareTwitter -> articleShareTwitter(statsEventData)
                StatsEvent.ArticleViewerOpenTableOfContents -> articleViewerOpenTableOfContents(statsEventData)
                // The enum spells Authentification while the handler spells authentication, so
                // search for both when tracing this event.
                StatsEvent.AuthentificationViewPerformURLAction -> authenticationViewPerformURLAction(statsEventData)
                StatsEvent.CustomEventFromWebView -> customEventFromWebView(statsEventData)
                StatsEvent.DashboardActionWidgetPerformURLAction -> dashboardActionWidgetPerformURLAction(statsEventData)
                StatsEvent.DashboardIssueWidgetOpenItem -> dashboardIssueWidgetOpenItem(statsEventData)
                StatsEvent.DashboardIssueWidgetShowAll -> dashboardIssueWidgetShowAll(statsEventData)
                StatsEvent.DashboardRSSWidgetOpenItem -> dashboardRSSWidgetOpenItem(statsEventData)
                StatsEvent.DashboardRssWidgetPerformURLAction -> dashboardRssWidgetPerformURLAction(statsEventData)
                StatsEvent.DashboardWebWidgetPerformURLAction -> dashboardWebWidgetPerformURLAction(statsEventData)
                StatsEvent.DashboardWidgetOpenLink -> dashboardWidgetOpenLink(statsEventData)
                StatsEvent.DashboardTopArticleWidgetOpenItem -> dashboardTopArticleWidgetOpenItem(statsEventData)
                StatsEvent.DashboardVideocastWidgetOpenItem -> dashboardVideocastWidgetOpenItem(statsEventData)
                StatsEvent.DashboardWidgetOpenPodcast -> dashboardWidgetOpenPodcast(statsEventData)
                StatsEvent.DeeplinkUserClicked -> deeplinkUserClicked(statsEventData)
                StatsEvent.DeeplinkUserClickedOnIssueDeeplink -> deeplinkUserClickedOnIssueDeeplink(statsEventData)
                StatsEvent.DeeplinkUserClickedOnNewsDeeplink -> deeplinkUserClickedOnNewsDeeplink(statsEventData)
                StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink -> deeplinkUserClickedOnOpenShelfDeeplink(statsEventData)
                StatsEvent.DeeplinkUserClickedOnVoucherDeeplink -> deeplinkUserClickedOnVoucherDeeplink(statsEventData)
                StatsEvent.EPaperViewerOpenPageNavigation -> ePaperViewerOpenPageNavigation(statsEventData)
                StatsEvent.GridShelfChooseDate -> gridShelfChooseDate(statsEventData)
                StatsEvent.GridShelfOpenDatePicker -> gridShelfOpenDatePicker(statsEventData)
                StatsEvent.InAppPurchase -> inAppPurchase(statsEventData)
                StatsEvent.IssueNotAuthorized -> issueNotAuthorized(statsEventData)
                StatsEvent.IssueOpen -> issueOpen(statsEventData)
                StatsEvent.IssueSelectedByUser -> issueSelectedByUser(statsEventData)
                StatsEvent.NewsTickerAdOpenLink -> newsTickerAdOpenLink(statsEventData)
                StatsEvent.OpenSubissueDialog -> openSubIssueDialog(statsEventData)
                StatsEvent.OpenWebsite -> openWebsite(statsEventData)
                StatsEvent.PageOpenAddonWeblink -> pageOpenAddonWeblink(statsEventData)
                StatsEvent.PageOpenAd -> pageOpenAd(statsEventData)
                StatsEvent.PreferencesSendFeedback -> preferencesSendFeedback(statsEventData)
                StatsEvent.PresentArticle -> presentArticle(statsEventData)
                StatsEvent.PresentAdPage -> presentAdPage(statsEventData)
                StatsEvent.PresentPDFPage -> presentPDFPage(statsEventData)
                StatsEvent.PresentNewsTickerChannel -> presentNewsTickerChannel(statsEventData)
                StatsEvent.PresentNewsTickerItem -> presentNewsTickerItem(statsEventData)
                StatsEvent.PushReceivedBGDownload -> pushReceivedBGDownload(statsEventData)
                StatsEvent.PushUserClickedFGDownload -> pushUserClickedFGDownload(statsEventData)
                StatsEvent.PushUserClickedOnLivecontentNotification -> pushUserClickedOnLiveContentNotification(statsEventData)
                StatsEvent.PushUserClickedOnNewsNotification -> pushUserClickedOnNewsNotification(statsEventData)
                StatsEvent.PushUserClickedOnMessageNotification -> pushUserClickedOnMessageNotification(statsEventData)
                StatsEvent.PushUserClickedOnWebLinkNotification -> pushUserClickedOnWebLinkNotification(statsEventData)
                StatsEvent.RegionChange -> regionChange(statsEventData)
                StatsEvent.SearchPerformSearchArchive -> searchPerformSearchArchive(statsEventData)
                StatsEvent.SearchPerformSearchIssue -> searchPerformSearchIssue(statsEventData)
                StatsEvent.SearchPerformSearchLocal -> searchPerformSearchLocal(statsEventData)
                StatsEvent.UserLogin -> userLogin(statsEventData)
                StatsEvent.UserLogout -> userLogout(statsEventData)
                StatsEvent.ReceivedPushNotification -> receivedPushNotification(statsEventData)

                //Timed Events
                StatsEvent.TimedPresentArticle -> timedPresentArticle(statsEventData)
                // The timed entries get no special treatment here. They pass the same filter and
                // reach their handler with the same StatsEventData as any other event.
                StatsEvent.TimedPresentArticleInPDF -> timedPresentArticleInPDF(statsEventData)
                StatsEvent.TimedPresentPDFPage -> timedPresentPDFPage(statsEventData)
                StatsEvent.TimedAudioPlayerTTSArticle -> timedAudioPlayerTTSArticle(statsEventData)
                StatsEvent.TimedAudioPlayerPodcast -> timedAudioPlayerPodcast(statsEventData)
                // The Begins and Ends events arrive as two separate logEvent calls. This class
                // keeps no state between them, so any pairing of the two is up to the subclass.
                StatsEvent.IssueDownloadBegins -> issueDownloadBegins(statsEventData)
                StatsEvent.IssueDownloadEnds -> issueDownloadEnds(statsEventData)
                StatsEvent.IssueBackgroundDownloadBegins -> issueBackgroundDownloadBegins(statsEventData)
                StatsEvent.IssueBackgroundDownloadEnds -> issueBackgroundDownloadEnds(statsEventData)

                //Debug
                StatsEvent.ActivateRemoteLogging -> activateRemoteLogging(statsEventData)
                // Debug events go through the same allow-list, so they reach only a worker whose
                // filter set includes them.
                StatsEvent.ChangeNetworkStatus -> changeNetworkStatus(statsEventData)
                StatsEvent.DeactivateRemoteLogging -> deactivateRemoteLogging(statsEventData)
                else -> {}
            }
        }
    }

    //Implemented in StatsEventFilter
    override fun getEventFilterList(): Set<StatsEvent> =
        StatsEventFilter.DefaultImpls.getEventFilterList(this)

    //Implemented in StatsEventMethods

    override fun openStartScreen(data: StatsEventData) =
        super<StatsEventMethods>.openStartScreen(data)

    /**
     * Like openStartScreen above, every override from here on has an expression body that calls
     * the StatsEventMethods default directly. Its return type is therefore whatever that default
     * declares, and a subclass that replaces one of these changes the handling of that event only.
     */
    override fun openDashBoard(data: StatsEventData) = super<StatsEventMethods>.openDashBoard(data)

    override fun openMyIssues(data: StatsEventData) = super<StatsEventMethods>.openMyIssues(data)

    override fun openGridShelf(data: StatsEventData) = super<StatsEventMethods>.openGridShelf(data)

    override fun openCalviTra(data: StatsEventData) = super<StatsEventMethods>.openCalviTra(data)

    override fun openLiveContent(data: StatsEventData) =
        super<StatsEventMethods>.openLiveContent(data)

    override fun openAccessibilityRessortOverview(data: StatsEventData) =
        super<StatsEventMethods>.openAccessibilityRessortOverview(data)

    override fun openAccessibilityShelf(data: StatsEventData) =
        super<StatsEventMethods>.openAccessibilityShelf(data)

    override fun openBookmarks(data: StatsEventData) = super<StatsEventMethods>.openBookmarks(data)

    override fun openAuthenticationView(data: StatsEventData) =
        super<StatsEventMethods>.openAuthenticationView(data)

    override fun openAboCodeScreen(data: StatsEventData) =
        super<StatsEventMethods>.openAboCodeScreen(data)

    override fun openPreferences(data: StatsEventData) =
        super<StatsEventMethods>.openPreferences(data)

    override fun openRegionSelect(data: StatsEventData) =
        super<StatsEventMethods>.openRegionSelect(data)

    override fun openSearch(data: StatsEventData) = super<StatsEventMethods>.openSearch(data)

    override fun openSearchInIssue(data: StatsEventData) =
        super<StatsEventMethods>.openSearchInIssue(data)

    override fun openArticleViewer(data: StatsEventData) =
        super<StatsEventMethods>.openArticleViewer(data)

    override fun openEPaperViewer(data: StatsEventData) =
        super<StatsEventMethods>.openEPaperViewer(data)

    override fun openAudioPlayerPodcast(data: StatsEventData) =
        super<StatsEventMethods>.openAudioPlayerPodcast(data)

    override fun openAudioPlayerTTSArticle(data: StatsEventData) =
        super<StatsEventMethods>.openAudioPlayerTTSArticle(data)

    override fun openNewsTicker(data: StatsEventData) =
        super<StatsEventMethods>.openNewsTicker(data)

    /**
     * presentArticle, presentAdPage and presentPDFPage are reached by the Present events only. The
     * Timed handlers further down are separate methods, so the two kinds of event can be handled
     * independently.
     */
    override fun presentArticle(data: StatsEventData) = super<StatsEventMethods>.presentArticle(data)

    override fun presentAdPage(data: StatsEventData) = super<StatsEventMethods>.presentAdPage(data)

    override fun presentPDFPage(data: StatsEventData) = super<StatsEventMethods>.presentPDFPage(data)

    override fun pageOpenAd(data: StatsEventData) = super<StatsEventMethods>.pageOpenAd(data)

    override fun pageOpenAddonWeblink(data: StatsEventData) =
        super<StatsEventMethods>.pageOpenAddonWeblink(data)

    override fun articleOpenLinkInternal(data: StatsEventData) =
        super<StatsEventMethods>.articleOpenLinkInternal(data)

    override fun articleOpenLinkExternal(data: StatsEventData) =
        super<StatsEventMethods>.articleOpenLinkExternal(data)

    override fun articleOpenAddonSlideshow(data: StatsEventData) =
        super<StatsEventMethods>.articleOpenAddonSlideshow(data)

    override fun articleOpenAddonVideo(data: StatsEventData) =
        super<StatsEventMethods>.articleOpenAddonVideo(data)

    override fun articleOpenAddonWeblink(data: StatsEventData) =
        super<StatsEventMethods>.articleOpenAddonWeblink(data)

    override fun articleShareFB(data: StatsEventData) = super<StatsEventMethods>.articleShareFB(data)

    override fun articleShareTwitter(data: StatsEventData) =
        super<StatsEventMethods>.articleShareTwitter(data)

    override fun articleShareMail(data: StatsEventData) =
        super<StatsEventMethods>.articleShareMail(data)

    override fun articleShareOther(data: StatsEventData) =
        super<StatsEventMethods>.articleShareOther(data)

    override fun articleViewerOpenTableOfContents(data: StatsEventData) =
        super<StatsEventMethods>.articleViewerOpenTableOfContents(data)

    override fun articleAddBookmark(data: StatsEventData) =
        super<StatsEventMethods>.articleAddBookmark(data)

    override fun articleDeleteBookmark(data: StatsEventData) =
        super<StatsEventMethods>.articleDeleteBookmark(data)

    override fun articlePrint(data: StatsEventData) = super<StatsEventMethods>.articlePrint(data)

    override fun ePaperViewerOpenPageNavigation(data: StatsEventData) =
        super<StatsEventMethods>.ePaperViewerOpenPageNavigation(data)

    /**
     * Mirrors presentArticle but is called only for TimedPresentArticle, and it passes through the
     * same filter check as every other event.
     */
    override fun timedPresentArticle(data: StatsEventData) =
        super<StatsEventMethods>.timedPresentArticle(data)

    override fun timedPresentArticleInPDF(data: StatsEventData) =
        super<StatsEventMethods>.timedPresentArticleInPDF(data)

    override fun timedPresentPDFPage(data: StatsEventData) =
        super<StatsEventMethods>.timedPresentPDFPage(data)

    override fun timedAudioPlayerTTSArticle(data: StatsEventData) =
        super<StatsEventMethods>.timedAudioPlayerTTSArticle(data)

    override fun timedAudioPlayerPodcast(data: StatsEventData) =
        super<StatsEventMethods>.timedAudioPlayerPodcast(data)

    override fun aboCodeRedeem(data: StatsEventData) = super<StatsEventMethods>.aboCodeRedeem(data)

    override fun dashboardRssWidgetPerformURLAction(data: StatsEventData) =
        super<StatsEventMethods>.dashboardRssWidgetPerformURLAction(data)

    override fun dashboardRSSWidgetOpenItem(data: StatsEventData) =
        super<StatsEventMethods>.dashboardRSSWidgetOpenItem(data)

    override fun dashboardTopArticleWidgetOpenItem(data: StatsEventData) =
        super<StatsEventMethods>.dashboardTopArticleWidgetOpenItem(data)

    override fun dashboardVideocastWidgetOpenItem(data: StatsEventData) =
        super<StatsEventMethods>.dashboardVideocastWidgetOpenItem(data)

    override fun dashboardWidgetOpenLink(data: StatsEventData) =
        super<StatsEventMethods>.dashboardWidgetOpenLink(data)

    /**
     * Called for CustomEventFromWebView. This class never looks inside the data, so the shape of
     * the payload concerns only the default body or the subclass's override.
     */
    override fun customEventFromWebView(data: StatsEventData) =
        super<StatsEventMethods>.customEventFromWebView(data)

    //Web Widget
    override fun dashboardWebWidgetPerformURLAction(data: StatsEventData) =
        super<StatsEventMethods>.dashboardWebWidgetPerformURLAction(data)

    //Action Widget
    override fun dashboardActionWidgetPerformURLAction(data: StatsEventData) =
        super<StatsEventMethods>.dashboardActionWidgetPerformURLAction(data)

    //Issue Widget
    override fun dashboardIssueWidgetOpenItem(data: StatsEventData) =
        super<StatsEventMethods>.dashboardIssueWidgetOpenItem(data)

    override fun dashboardIssueWidgetShowAll(data: StatsEventData) =
        super<StatsEventMethods>.dashboardIssueWidgetShowAll(data)

    //Audio Widget
    override fun dashboardWidgetOpenPodcast(data: StatsEventData) =
        super<StatsEventMethods>.dashboardWidgetOpenPodcast(data)

    /**
     * GridShelfOpenDatePicker and GridShelfChooseDate reach separate handlers, one for opening the
     * picker and one for the choice made in it.
     */
    override fun gridShelfChooseDate(data: StatsEventData) =
        super<StatsEventMethods>.gridShelfChooseDate(data)

    override fun gridShelfOpenDatePicker(data: StatsEventData) =
        super<StatsEventMethods>.gridShelfOpenDatePicker(data)

    override fun issueSelectedByUser(data: StatsEventData) =
        super<StatsEventMethods>.issueSelectedByUser(data)

    override fun issueNotAuthorized(data: StatsEventData) =
        super<StatsEventMethods>.issueNotAuthorized(data)

    override fun issueOpen(data: StatsEventData) = super<StatsEventMethods>.issueOpen(data)

    override fun issueDownloadBegins(data: StatsEventData) =
        super<StatsEventMethods>.issueDownloadBegins(data)

    override fun issueDownloadEnds(data: StatsEventData) =
        super<StatsEventMethods>.issueDownloadEnds(data)

    override fun issueBackgroundDownloadBegins(data: StatsEventData) =
        super<StatsEventMethods>.issueBackgroundDownloadBegins(data)

    override fun issueBackgroundDownloadEnds(data: StatsEventData) =
        super<StatsEventMethods>.issueBackgroundDownloadEnds(data)

    /**
     * userLogin and userLogout are plain event handlers. User properties are set separately
     * through setUserAnalyticsParams, which logEvent never calls.
     */
    override fun userLogin(data: StatsEventData) = super<StatsEventMethods>.userLogin(data)

    override fun userLogout(data: StatsEventData) = super<StatsEventMethods>.userLogout(data)

    override fun searchPerformSearchLocal(data: StatsEventData) =
        super<StatsEventMethods>.searchPerformSearchLocal(data)

    override fun searchPerformSearchIssue(data: StatsEventData) =
        super<StatsEventMethods>.searchPerformSearchIssue(data)

    override fun searchPerformSearchArchive(data: StatsEventData) =
        super<StatsEventMethods>.searchPerformSearchArchive(data)

    override fun deeplinkUserClicked(data: StatsEventData) =
        super<StatsEventMethods>.deeplinkUserClicked(data)

    /**
     * deeplinkUserClicked and the four typed deeplink handlers are separate branches in logEvent,
     * so one logEvent call reaches exactly one of them. A subclass that wants a count of every
     * deeplink click must handle all five.
     */
    override fun deeplinkUserClickedOnVoucherDeeplink(data: StatsEventData) =
        super<StatsEventMethods>.deeplinkUserClickedOnVoucherDeeplink(data)

    override fun deeplinkUserClickedOnOpenShelfDeeplink(data: StatsEventData) =
        super<StatsEventMethods>.deeplinkUserClickedOnOpenShelfDeeplink(data)

    override fun deeplinkUserClickedOnNewsDeeplink(data: StatsEventData) =
        super<StatsEventMethods>.deeplinkUserClickedOnNewsDeeplink(data)

    override fun deeplinkUserClickedOnIssueDeeplink(data: StatsEventData) =
        super<StatsEventMethods>.deeplinkUserClickedOnIssueDeeplink(data)

    override fun authenticationViewPerformURLAction(data: StatsEventData) =
        super<StatsEventMethods>.authenticationViewPerformURLAction(data)

    override fun inAppPurchase(data: StatsEventData) = super<StatsEventMethods>.inAppPurchase(data)

    /**
     * ReceivedPushNotification and the PushUserClicked events are distinct: receiving a push and
     * the user clicking on it reach different handlers.
     */
    override fun receivedPushNotification(data: StatsEventData) =
        super<StatsEventMethods>.receivedPushNotification(data)

    override fun pushUserClickedFGDownload(data: StatsEventData) =
        super<StatsEventMethods>.pushUserClickedFGDownload(data)

    override fun pushReceivedBGDownload(data: StatsEventData) =
        super<StatsEventMethods>.pushReceivedBGDownload(data)

    override fun pushUserClickedOnLiveContentNotification(data: StatsEventData) =
        super<StatsEventMethods>.pushUserClickedOnLiveContentNotification(data)

    override fun pushUserClickedOnNewsNotification(data: StatsEventData) =
        super<StatsEventMethods>.pushUserClickedOnNewsNotification(data)

    override fun pushUserClickedOnMessageNotification(data: StatsEventData) =
        super<StatsEventMethods>.pushUserClickedOnMessageNotification(data)

    override fun pushUserClickedOnWebLinkNotification(data: StatsEventData) =
        super<StatsEventMethods>.pushUserClickedOnWebLinkNotification(data)

    override fun presentNewsTickerChannel(data: StatsEventData) =
        super<StatsEventMethods>.presentNewsTickerChannel(data)

    override fun openSubIssueDialog(data: StatsEventData) =
        super<StatsEventMethods>.openSubIssueDialog(data)

    override fun newsTickerAdOpenLink(data: StatsEventData) =
        super<StatsEventMethods>.newsTickerAdOpenLink(data)

    override fun presentNewsTickerItem(data: StatsEventData) =
        super<StatsEventMethods>.presentNewsTickerItem(data)

    /**
     * Handles the RegionChange event, while openRegionSelect handles the region selection screen
     * itself.
     */
    override fun regionChange(data: StatsEventData) = super<StatsEventMethods>.regionChange(data)

    override fun openWebsite(data: StatsEventData) = super<StatsEventMethods>.openWebsite(data)

    override fun preferencesSendFeedback(data: StatsEventData) =
        super<StatsEventMethods>.preferencesSendFeedback(data)

    //Debug Methods
    override fun activateRemoteLogging(data: StatsEventData) =
        super<StatsEventMethods>.activateRemoteLogging(data)

    override fun changeNetworkStatus(data: StatsEventData) =
        super<StatsEventMethods>.changeNetworkStatus(data)

    /**
     * Like the other debug handlers, this is reached only when DeactivateRemoteLogging is in the
     * filter set. This class keeps no remote-logging state of its own.
     */
    override fun deactivateRemoteLogging(data: StatsEventData) =
        super<StatsEventMethods>.deactivateRemoteLogging(data)

    /**
     * Nothing in this class calls printImplementationError, so it is reached only from outside,
     * for example from the tests the annotation refers to.
     */
    @VisibleForTesting
    override fun printImplementationError(data: StatsEventData) {
        // Uses a block body instead of an expression body, so this override returns Unit whatever
        // the default returns.
        super<StatsEventMethods>.printImplementationError(data)
    }

}
