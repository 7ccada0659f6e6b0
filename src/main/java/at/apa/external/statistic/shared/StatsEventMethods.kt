/*
 * Declares one callback per statistics event, each taking a StatsEventData and returning Unit,
 * with a default body that forwards to printImplementationError. An implementing class overrides
 * only the events it handles. Any event routed to a method it did not override reaches the shared
 * fallback, which builds a message naming the event and the runtime class and hands it to
 * StatsLogger.w. No state is held here, so the methods can be called in any order and on any
 * implementer.
 */
package at.apa.external.statistic.shared

import androidx.annotation.VisibleForTesting

/**
 * Every member has a body, so an implementer compiles without overriding anything. The cost is
 * that a forgotten override surfaces only at runtime, through the fallback message, never as a
 * compiler error.
 */
interface StatsEventMethods {
    /**
     * The expression body gives this method the Unit return type of printImplementationError. An
     * override must keep that signature, so it cannot hand a result back to the caller; the same
     * holds for every event method below.
     */
    fun aboCodeRedeem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * activateRemoteLogging and deactivateRemoteLogging are separate members. Overriding one does
     * not cover the other, and the other still reaches the fallback.
     */
    fun activateRemoteLogging(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleAddBookmark(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleDeleteBookmark(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleOpenAddonSlideshow(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleOpenAddonVideo(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleOpenAddonWeblink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleOpenLinkExternal(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleOpenLinkInternal(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articlePrint(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * Each share channel has its own method. An implementer that overrides only articleShareMail
     * still sends articleShareFB, articleShareOther and articleShareTwitter events to the
     * fallback.
     */
    fun articleShareFB(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleShareMail(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleShareOther(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleShareTwitter(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun authenticationViewPerformURLAction(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun changeNetworkStatus(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * All events use the same StatsEventData parameter type. The fallback reads only its
     * statsEvent property, so no other field of the data affects the message.
     */
    fun customEventFromWebView(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardWidgetOpenLink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun deactivateRemoteLogging(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * The generic deeplinkUserClicked and the typed deeplink variants that follow are independent
     * defaults. Overriding the generic one does not catch issue, news, shelf or voucher deeplinks.
     */
    fun deeplinkUserClicked(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun gridShelfChooseDate(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun gridShelfOpenDatePicker(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun inAppPurchase(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * Background downloads have their own begin and end pair, separate from issueDownloadBegins
     * and issueDownloadEnds. An implementer has to override all four to handle both kinds.
     */
    fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueDownloadBegins(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueDownloadEnds(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueNotAuthorized(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueOpen(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun issueSelectedByUser(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun newsTickerAdOpenLink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAboCodeScreen(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAccessibilityRessortOverview(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAccessibilityShelf(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * Opening a screen and presenting content are separate members. openArticleViewer is distinct
     * from presentArticle and timedPresentArticle, and each needs its own override.
     */
    fun openArticleViewer(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAudioPlayerPodcast(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openAuthenticationView(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openBookmarks(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openDashBoard(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openEPaperViewer(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openGridShelf(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openLiveContent(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openCalviTra(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openMyIssues(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openNewsTicker(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openPreferences(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openRegionSelect(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openSearch(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openSearchInIssue(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openStartScreen(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openSubIssueDialog(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun openWebsite(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pageOpenAd(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pageOpenAddonWeblink(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun preferencesSendFeedback(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun presentAdPage(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun presentArticle(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun presentNewsTickerChannel(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun presentNewsTickerItem(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun presentPDFPage(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * Each push reaction is a separate member. An implementer handling receivedPushNotification
     * alone still sends every pushUserClicked event to the fallback.
     */
    fun pushReceivedBGDownload(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pushUserClickedFGDownload(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun receivedPushNotification(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun regionChange(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun searchPerformSearchArchive(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun searchPerformSearchIssue(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun searchPerformSearchLocal(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * The timed variants are separate from their untimed counterparts. For example, overriding
     * presentPDFPage leaves timedPresentPDFPage on the default body.
     */
    fun timedAudioPlayerPodcast(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun timedPresentArticle(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun timedPresentArticleInPDF(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun timedPresentPDFPage(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * userLogin and userLogout are independent defaults, like every other pair here.
     */
    fun userLogin(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    fun userLogout(statsEventData: StatsEventData) = printImplementationError(statsEventData)

    /**
     * The annotation does not restrict callers: interface members stay public, and every default
     * above calls this method directly. Because it has a body, it is open. Overriding it in an
     * implementer changes the fallback for every event method that class did not override, all at
     * once.
     */
    @VisibleForTesting
    fun printImplementationError(statsEventData: StatsEventData) {
        // this refers to the implementing instance, so simpleName gives the concrete class rather
        // than StatsEventMethods. For example, a class named SampleTracker receiving an event
        // whose statsEvent prints as X yields "SharedStatsEventMethods Stats -> StatsEvent X in
        // filteredList of SampleTracker but method not implemented". The event appears through its
        // string form, and the rest of the text is fixed.
        StatsLogger.w("SharedStatsEventMethods Stats -> StatsEvent ${statsEventData.statsEvent} " +
                "in filteredList of ${this::class.java.simpleName} but method not implemented")
    }

}
