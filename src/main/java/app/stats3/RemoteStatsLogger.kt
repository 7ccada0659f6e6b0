/*
 * Turns each analytics event that the stats framework delivers into a text record and hands it, as
 * pretty-printed JSON, to DataManager.sendRemoteLog. Every event override funnels into
 * sendStatsEvent. That method builds a bracketed parameter string from whichever fields of
 * StatsEventData are present, then stops unless the DEVICE_LOG_ACTIVATED preference is true. The
 * fixed identity fields are filled by initFramework, either when the framework calls it or on the
 * first event sent while logging is on. Serialization and sending run on a new IO coroutine, so
 * the calling thread returns before the upload happens.
 */
package app.stats3

import android.content.Context
import app.data2.DataManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import at.apa.external.statistic.shared.StatsEventData
import at.apa.pdfwlclient.data.model.RemoteLogObject
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import java.time.LocalDate

/**
 * Forwards stats events to the remote device log while it is activated in the preferences.
 */
class RemoteStatsLogger(
    context: Context,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: PreferenceStore,
    private val deviceHelper: DeviceHelper,
    private val dateUtil: DateHelper,
    private val dataManager: DataManager
) : StatsWorker() {

    /**
     * These four fields and clientInfo are assigned only when initialize runs with
     * DEVICE_LOG_ACTIVATED set. sendStatsEvent reads them only after checking the same flag, and
     * runs initialize itself first when they are still unset.
     */
    private lateinit var appKey: String
    private lateinit var environment: String
    private lateinit var deviceId: String
    private lateinit var deviceType: String

    private lateinit var clientInfo: String

    /**
     * Fallback text for a null field inside a group that is being written, so a missing value
     * shows as (not set) rather than the word null that a Kotlin string template would produce.
     */
    private val notSet = "(not set)"

    // public events:
    override fun openAboCodeScreen(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)

    /**
     * Every event type is forwarded the same way. The event kind travels inside
     * statsEventData.statsEvent, not in which override was called.
     */
    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openAccessibilityShelf(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openArticleViewer(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openAuthenticationView(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openBookmarks(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openDashBoard(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openEPaperViewer(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openGridShelf(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openLiveContent(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openCalviTra(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openMyIssues(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openNewsTicker(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openPreferences(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openRegionSelect(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openSearch(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openSearchInIssue(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openStartScreen(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun aboCodeRedeem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleAddBookmark(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleDeleteBookmark(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleOpenAddonVideo(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleOpenLinkExternal(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleOpenLinkInternal(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articlePrint(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleShareFB(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleShareMail(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleShareOther(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleShareTwitter(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun customEventFromWebView(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deeplinkUserClicked(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun gridShelfChooseDate(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun inAppPurchase(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueNotAuthorized(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueOpen(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueSelectedByUser(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openSubIssueDialog(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun openWebsite(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pageOpenAd(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun preferencesSendFeedback(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun presentArticle(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun presentPDFPage(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun presentAdPage(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun presentNewsTickerChannel(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun presentNewsTickerItem(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushReceivedBGDownload(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun receivedPushNotification(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun regionChange(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun searchPerformSearchIssue(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun searchPerformSearchLocal(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun userLogin(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun userLogout(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun timedPresentArticle(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun timedPresentPDFPage(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueDownloadBegins(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueDownloadEnds(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun activateRemoteLogging(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun deactivateRemoteLogging(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun changeNetworkStatus(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)

    /**
     * Called to set this worker up, and returns this so the call can be chained. When the flag is
     * off, nothing is assigned and the lateinit fields stay unset. A later call made after the
     * flag has been switched on fills them in.
     */
    override fun initFramework(trackingOptOut: Boolean): StatsWorker {
        // Both this method and sendStatsEvent read the same DEVICE_LOG_ACTIVATED key with default
        // false, so a missing preference counts as off, and the two keys must stay identical.
        if (preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
            appKey = "YOUR_DEVICE_LOG_APP_KEY"
            // Device identity is copied from DeviceHelper once, at initialization, and reused for
            // every later record.
            deviceId = deviceHelper.deviceId
            deviceType = deviceHelper.deviceType
            clientInfo = "NewsReader_Android/8100/8100"
            // The environment is chosen by checking whether the service URL contains the test host
            // name. With the literals here the URL does not contain it, so environment becomes
            // "prod".
            environment = if ("https://reader.news-service.example".contains("mps-service.test.news-service.example")) {
                "test"
            } else {
                "prod"
            }
        }
        return this
    }

    /**
     * Builds params as a sequence of bracketed groups in a fixed order: Issue, Page, Article,
     * addon, push message, push payload, region, search term, URL, voucher, shelf, widget, in-app
     * purchase. Each group ends in "; ". A group is written only when its key field is non-null
     * and non-empty, and inside a written group every other nullable field falls back to notSet.
     * With no key fields present, params stays empty.
     */
    private fun sendStatsEvent(statsEventData: StatsEventData) {

        // sectionName is the raw issueId, or an empty string when issueId is null. An issueId that
        // is present but empty also passes through here unchanged, while no Issue group is written
        // below.
        val sectionName = statsEventData.issueId ?: ""

        var params = ""
        // Example: issueId "123" with only issueDate also set gives "[Issue: issueId:123,
        // issueDate:<that date>, contentType:(not set), …, statsId:(not set)]; ". The notSet
        // fallback on issueId itself cannot apply, because the condition already excludes null.
        if (!statsEventData.issueId.isNullOrEmpty()) {
            params +=
                "[Issue: issueId:${statsEventData.issueId ?: notSet}, " +
                "issueDate:${statsEventData.issueDate ?: notSet}, " +
                "contentType:${statsEventData.contentType ?: notSet}, " +
                "mutationShortcut:${statsEventData.mutationShortcut ?: notSet}, " +
                "mutation:${statsEventData.mutation ?: notSet}, " +
                "subIssueId:${statsEventData.subIssueId ?: notSet}, " +
                "subIssueMutation:${statsEventData.subIssueMutation ?: notSet}, " +
                "subIssueMutationShortcut:${statsEventData.subIssueMutationShortcut ?: notSet}, " +
                "subIssueDate:${statsEventData.subIssueDate ?: notSet}, " +
                "bezugsArt:${statsEventData.bezugsArt ?: notSet}, " +
                "statsId:${statsEventData.statsId ?: notSet}]; "
        }

        // doublePage and adPage are interpolated as they are, without the notSet fallback, so
        // their own string form always appears in the Page group.
        if (!statsEventData.pageId.isNullOrEmpty()) {
            params +=
                "[Page: " +
                "pageId:${statsEventData.pageId ?: notSet}, " +
                "pageNr:${statsEventData.pageNr ?: notSet}, " +
                "pageNrShort:${statsEventData.pageNrShort ?: notSet}, " +
                "pageDoublePage:${statsEventData.doublePage}, " +
                "adPage:${statsEventData.adPage}, " +
                "pageRessortTitle:${statsEventData.pageRessortTitle ?: notSet}, " +
                "pageCID:${statsEventData.pageCID ?: notSet}]; "
        }

        // The origin value is labelled "caller" in the output, and unlike the other labels in this
        // group it has a space after the colon.
        if (!statsEventData.articleId.isNullOrEmpty()) {
            params +=
                "[Article: ArticleId:${statsEventData.articleId ?: notSet}, " +
                "articleTitle:${statsEventData.articleTitle ?: notSet}, " +
                "articleTitleOnly:${statsEventData.articleTitleOnly ?: notSet}, " +
                "articleRessortTitle:${statsEventData.articleRessortTitle ?: notSet}, " +
                "characterCount:${statsEventData.articleCharacterCount ?: notSet}, " +
                "articleCID:${statsEventData.articleCID ?: notSet}, " +
                "articleReadingRate:${statsEventData.articleReadingRate ?: notSet}, " +
                "caller: ${statsEventData.origin ?: notSet}]; "
        }

        // The single-value groups from here on share one pattern. Each is appended only when its
        // value is non-empty, so a record can carry any mix of them, in this fixed order.
        if (!statsEventData.addonId.isNullOrEmpty()) {
            params += "[AddonId:${statsEventData.addonId ?: notSet}]; "
        }

        if (!statsEventData.pushMessage.isNullOrEmpty()) {
            params += "[PushMessage:${statsEventData.pushMessage ?: notSet}]; "
        }
        // Push message and push payload are checked separately, so either, both or neither may
        // appear in one record.
        if (!statsEventData.pushPayload.isNullOrEmpty()) {
            params += "[PushPayload:${statsEventData.pushPayload ?: notSet}]; "
        }
        if (!statsEventData.regionShortCut.isNullOrEmpty()) {
            params += "[RegionShortcut:${statsEventData.regionShortCut ?: notSet}]; "
        }
        if (!statsEventData.searchTerm.isNullOrEmpty()) {
            params += "[SearchTerm:${statsEventData.searchTerm ?: notSet}]; "
        }
        // URL and payload values often contain characters such as & and =, which stay literal in
        // the JSON because of the Gson settings below.
        if (!statsEventData.url.isNullOrEmpty()) {
            params += "[Url:${statsEventData.url ?: notSet}]; "
        }

        if (!statsEventData.voucherCode.isNullOrEmpty()) {
            params += "[VoucherCode:${statsEventData.voucherCode ?: notSet}]; "
        }

        if (!statsEventData.shelfKey.isNullOrEmpty()) {
            params += "[ShelfKey:${statsEventData.shelfKey ?: notSet}]; "
        }

        if (!statsEventData.widgetName.isNullOrEmpty()) {
            params += "[WidgetName:${statsEventData.widgetName ?: notSet}]; "
        }

        // This group is keyed on productId only, so productType prints as (not set) whenever it is
        // null, even though productId is present.
        if (!statsEventData.productId.isNullOrEmpty()) {
            params +=
                "[InAppPurchase: productId: ${statsEventData.productId ?: notSet}, " +
                "productType: ${statsEventData.productType ?: notSet}]; "
        }

        // Becomes the type field of the record. Apart from this value and params, records from
        // different overrides look the same.
        val type = statsEventData.statsEvent.name

        // The flag is read again on every event, so switching it off in the preferences stops
        // sending from the next event on. The parameter text built above is discarded in that
        // case.
        if (!preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
            return
        }
        // Only appKey is checked because initFramework assigns all five lateinit fields in the
        // same branch. This covers a framework that was initialized while the flag was still off.
        if (!::appKey.isInitialized) {
            initFramework(false)
        }

        // LocalDate.now() uses the system default time zone and carries no time of day. All
        // records from one day therefore share the same logDateTime text, as formatted by
        // dateUtil.formatDateDefault.
        val logDateTime: String = dateUtil.formatDateDefault(LocalDate.now())

        // The record is assembled on the calling thread, so the lateinit fields and params are
        // read here, before the coroutine starts. The arguments are positional and must keep the
        // order of RemoteLogObject's constructor, including the null in the eighth slot.
        val info = RemoteLogObject(appKey, environment, logDateTime, deviceId,
            deviceType, clientInfo, type, null, params, sectionName)

        // ensure this is done in a background thread
        CoroutineScope(Dispatchers.IO).launch {

            val gson = GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create()

            val jsonData = gson.toJson(info)
            // The JSON string is the whole payload passed to DataManager, and this method uses no
            // result from the call.
            dataManager.sendRemoteLog(jsonData)
        }
    }

    /**
     * Identifies this worker to the stats framework as the RemoteLog target.
     */
    override val statsFramework: StatsFramework
        get() = StatsFramework.RemoteLog
}
