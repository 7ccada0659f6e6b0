/*
 * Maps app statistics events onto Firebase Analytics calls, with one override per event. Each
 * override builds a Bundle of string, int or double parameters and sends it through one of three
 * logging helpers. Screen overrides send a screen_view event and then a second "Open…Screen"
 * event. String values pass through checkLengthLimitAndNull, so a null becomes "(not set)" and
 * long text is cut to 100 characters. The shared Firebase instance stays null until initFramework
 * runs, and every helper calls it through ?., so events logged before that call are dropped
 * without error.
 */
package at.apa.external.statistic.firebase

import android.content.Context
import android.os.Bundle

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Receives StatsEventData per event and forwards it to Firebase. Most overrides either start from
 * setCustomParameters and add a few keys, or build a Bundle by hand.
 */
class FirebaseStatsWorker(private val context: Context) :
    StatsWorker(),
    StatsEventFilterFirebase {

    /**
     * Written by initFramework and read with ?. by the log helpers, cleanup and setUserProperty.
     * cleanup turns collection off but leaves this reference set.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Used only as the name prefix in the debug log lines.
     */
    override val statsFramework = StatsFramework.Firebase

    /**
     * Placeholder that checkLengthLimitAndNull puts in place of a null value. Keys therefore stay
     * present in the bundle even when the source field is missing.
     */
    private val firebaseNotSet = "(not set)"

    // limit the name(key) and string value
    private val firebaseStringLimit = 100

    // name(key) and string value limit for a user property
    private val firebaseStringLimitUserProperty = 36

    /**
     * Issue-level keys. The issue block of setCustomParameters writes them, and the dashboard,
     * download, deeplink and push handlers also write them by hand.
     */
    private val parameterIssueId = "issueId"

    private val parameterIssueDate = "issueDateStr"

    private val parameterIssueBezugsart = "bezugsart"

    private val parameterIssueContentType = "issueContentType"

    private val parameterIssueMutation = "issueMutation"

    private val parameterIssueMutationName = "issueMutationName"

    /**
     * Sub-issue keys are written in the page block of setCustomParameters, not the issue block.
     */
    private val parameterSubIssueId = "subissueId"

    private val parameterSubIssueMutation = "subissueMutation"

    private val parameterSubIssueMutationName = "subissueMutationName"

    /**
     * statsId goes into the issue block and into the hand-built bundle of
     * dashboardIssueWidgetOpenItem.
     */
    private val parameterStatsId = "statsId"

    /**
     * Page keys are filled by the page block; pageOpenAd and presentAdPage also add pageId
     * directly.
     */
    private val parameterPageId = "pageId"

    private val parameterPageCid = "pageCID"

    private val parameterPageNr = "pageNr"

    private val parameterPageNrShort = "pageNrShort"

    /**
     * This key and the next receive the toString() of the page flags, so they always carry text
     * rather than the placeholder.
     */
    private val parameterDoublePage = "isDoublePage"

    private val parameterAdPage = "pageIsAdPage"

    /**
     * Only the timed handlers write this key, and they store the raw string without the
     * 100-character cut.
     */
    private val parameterSubIssuePagePosition = "pagePosition"

    /**
     * Article keys are filled by the article block. dashboardTopArticleWidgetOpenItem writes three
     * of them by hand.
     */
    private val parameterArticleId = "articleId"

    private val parameterArticleCid = "articleCID"

    private val parameterArticleTitle = "articleTitle"

    private val parameterArticleTitleOnly = "articleTitleOnly"

    /**
     * Stored with putInt, so it is not trimmed; it is left out entirely when the count is null.
     */
    private val parameterArticleCharCount = "articleCharacterCount"

    /**
     * The timed article handlers write this as a double, and only when the reading rate is
     * non-null.
     */
    private val parameterArticleReadingRate = "articleReadingRate"

    /**
     * The page block and the article block both write this key, using the same source field.
     */
    private val parameterRessortTitle = "ressortTitle"

    private val parameterWidgetName = "widgetName"

    /**
     * Shared slot for the event's main value. Depending on the event it holds a URL, an article
     * title, a voucher code, a shelf key, a region shortcut or a search term.
     */
    private val parameterLabel = "label"

    /**
     * Holds a URL in handlers that keep "label" free or do not use it, such as
     * dashboardWidgetOpenLink, pageOpenAd and the web-link push events.
     */
    private val parameterUrl = "url"

    private val parameterPushMessage = "message"

    private val parameterImagePush = "imagePush"

    /**
     * Written only by inAppPurchase, together with productType.
     */
    private val productId = "productId"

    private val productType = "productType"

    /**
     * The podcast, videocast, RSS and newsticker families use the same key strings. Each handler
     * fills only one family, so keys from different families never meet in one bundle.
     */
    private val parameterPodcastFeedTitle  = "feedTitle"

    private val parameterPodcastFeedUrl = "feedUrl"

    private val parameterPodcastFeedItemId = "feedItemId"

    private val parameterPodcastFeedItemTitle = "feedItemTitle"

    private val parameterPodcastFeedItemUrl = "feedItemUrl"

    /**
     * The duration is written with putInt and only when the source value is non-null.
     */
    private val parameterPodcastFeedItemDuration = "feedItemDurationInSec"

    private val parameterVideocastFeedTitle  = "feedTitle"

    private val parameterVideocastFeedUrl = "feedUrl"

    private val parameterRssFeedTitle  = "feedTitle"

    private val parameterRssFeedUrl = "feedUrl"

    private val parameterRssFeedItemId = "feedItemId"

    private val parameterRssFeedItemTitle = "feedItemTitle"

    private val parameterRssFeedItemUrl = "feedItemUrl"

    private val parameterNewstickerFeedTitle  = "feedTitle"

    private val parameterNewstickerFeedUrl = "feedUrl"

    private val parameterNewstickerFeedItemId = "feedItemId"

    private val parameterNewstickerFeedItemTitle = "feedItemTitle"

    private val parameterNewstickerFeedItemUrl = "feedItemUrl"

    /**
     * Returns the placeholder for null, otherwise the text itself or its first 100 characters. For
     * example, a 150-character title becomes characters 0 to 99, and a 40-character URL is
     * unchanged. An empty string is returned as is, not replaced.
     */
    private fun checkLengthLimitAndNull(text: String?): String {
        return if (text == null) {
            firebaseNotSet
        } else {
            if (text.length > firebaseStringLimit) text.substring(
                0,
                firebaseStringLimit
            ) else text
        }
    }

    /**
     * The monitor is the worker instance, so this helper and the other two log helpers never run
     * at the same time on one worker.
     */
    @Synchronized
    private fun logAdditionalFirebaseScreenEvent(data: StatsEventData) {
        // The name is built from the enum constant's name. A hypothetical event X would be logged
        // as "OpenXScreen".
        val eventName = "Open" + data.statsEvent.name + "Screen"
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logAdditionalFirebaseScreenEvent: $eventName")

        // The event is sent with no parameters at all.
        firebaseAnalytics?.logEvent(eventName, null)
    }

    /**
     * The Firebase event name is exactly the StatsEvent constant's name. The bundle defaults to
     * null for events that carry no parameters.
     */
    @Synchronized
    private fun logFirebaseEvent(data: StatsEventData, bundle: Bundle? = null) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseEvent: ${data.statsEvent.name} - Bundle: $bundle")
        firebaseAnalytics?.logEvent(data.statsEvent.name, bundle)
    }

    @Synchronized
    private fun logFirebaseScreen(data: StatsEventData) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseScreen: ${data.statsEvent.name}")
        // Uses the predefined screen_view event, with the event name as the screen_name parameter.
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, data.statsEvent.name)
        })
    }

    /**
     * Each flag adds an independent block. Issue adds 7 string keys, and page adds 10 string keys.
     * Article adds 4 string keys, an optional int and ressortTitle. With (true,false,false) the
     * bundle has 7 keys. With all three flags set it has 21, or 22 when articleCharacterCount is
     * non-null, because the article block rewrites ressortTitle. Callers may add more keys to the
     * returned bundle before logging it.
     */
    private fun setCustomParameters(
        data: StatsEventData,
        adIssue: Boolean,
        adPage: Boolean,
        adArticle: Boolean
    ): Bundle {
        val bundle = Bundle()

        if (adIssue) {
            bundle.putString(parameterIssueId, checkLengthLimitAndNull(data.issueId))
            bundle.putString(parameterIssueDate, checkLengthLimitAndNull(data.issueDate))
            bundle.putString(parameterIssueBezugsart, checkLengthLimitAndNull(data.bezugsArt))
            bundle.putString(parameterIssueContentType, checkLengthLimitAndNull(data.contentType))
            bundle.putString(parameterIssueMutation, checkLengthLimitAndNull(data.mutationShortcut))
            bundle.putString(
                parameterIssueMutationName,
                checkLengthLimitAndNull(data.mutation)
            )
            bundle.putString(parameterStatsId, checkLengthLimitAndNull(data.statsId))
        }

        if (adPage) {
            bundle.putString(parameterPageId, checkLengthLimitAndNull(data.pageId))
            bundle.putString(parameterPageCid, checkLengthLimitAndNull(data.pageCID))
            bundle.putString(parameterPageNr, checkLengthLimitAndNull(data.pageNr))
            bundle.putString(parameterPageNrShort, checkLengthLimitAndNull(data.pageNrShort))
            // toString() never returns null, so these two keys get the converted text of the value
            // instead of "(not set)".
            bundle.putString(parameterDoublePage, checkLengthLimitAndNull(data.doublePage.toString()))
            bundle.putString(parameterAdPage, checkLengthLimitAndNull(data.adPage.toString()))
            bundle.putString(parameterRessortTitle, checkLengthLimitAndNull(data.pageRessortTitle))
            bundle.putString(parameterSubIssueId, checkLengthLimitAndNull(data.subIssueId))
            bundle.putString(parameterSubIssueMutation, checkLengthLimitAndNull(data.subIssueMutationShortcut))
            bundle.putString(parameterSubIssueMutationName, checkLengthLimitAndNull(data.subIssueMutation))
        }

        if (adArticle) {
            bundle.putString(parameterArticleId, checkLengthLimitAndNull(data.articleId))
            bundle.putString(parameterArticleCid, checkLengthLimitAndNull(data.articleCID))
            bundle.putString(parameterArticleTitle, checkLengthLimitAndNull(data.articleTitle))
            bundle.putString(parameterArticleTitleOnly, checkLengthLimitAndNull(data.articleTitleOnly))
            // Unlike the string keys, this key is missing entirely when the count is null, rather
            // than holding a placeholder.
            data.articleCharacterCount?.let{
                bundle.putInt(parameterArticleCharCount, it)
            }
            // If adPage is also set, this writes the same value again under the same key. If only
            // adArticle is set, this is the only place the key is filled.
            bundle.putString(parameterRessortTitle, checkLengthLimitAndNull(data.pageRessortTitle))
        }

        return bundle
    }

    /**
     * The voucher code goes into "label", with no issue, page or article context.
     */
    override fun aboCodeRedeem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * This and the bookmark, print and share handlers below send the full issue, page and article
     * context, plus the article's bare title as "label".
     */
    override fun articleAddBookmark(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleDeleteBookmark(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Both addon-open handlers send only the full context, with no label.
     */
    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleOpenAddonVideo(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The three link and weblink handlers send the full context, with the target URL as "label".
     */
    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleOpenLinkExternal(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleOpenLinkInternal(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articlePrint(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The share handlers differ only in the event name; the bundle layout is the same.
     */
    override fun articleShareFB(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleShareMail(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleShareOther(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun articleShareTwitter(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Only the issue block is sent; page and article are left out.
     */
    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends only the URL as "label", with no issue context.
     */
    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Collection is switched off, but firebaseAnalytics stays set, so later log calls still reach
     * the instance.
     */
    override fun cleanup() {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> cleanup")
        firebaseAnalytics?.setAnalyticsCollectionEnabled(false)
    }

    /**
     * The URL is the only value sent for events coming from the web view.
     */
    override fun customEventFromWebView(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The URL-action handlers for the dashboard action, RSS and web widgets all send the same
     * pair: the URL as "label" and the widget name.
     */
    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Issue fields are written one by one. The issue block would also add bezugsart; this bundle
     * does not.
     */
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        bundle.putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
        bundle.putString(parameterIssueContentType, checkLengthLimitAndNull(statsEventData.contentType))
        bundle.putString(parameterStatsId, checkLengthLimitAndNull(statsEventData.statsId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Only the widget name is sent.
     */
    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Five RSS values plus the widget name. Bundle keys are unordered, so the order of the put
     * calls does not matter.
     */
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterRssFeedUrl, checkLengthLimitAndNull(statsEventData.rssFeedUrl))
        bundle.putString(parameterRssFeedTitle, checkLengthLimitAndNull(statsEventData.rssFeedTitle))
        bundle.putString(parameterRssFeedItemUrl, checkLengthLimitAndNull(statsEventData.rssFeedItemUrl))
        bundle.putString(parameterRssFeedItemTitle, checkLengthLimitAndNull(statsEventData.rssFeedItemTitle))
        bundle.putString(parameterRssFeedItemId, checkLengthLimitAndNull(statsEventData.rssFeedItemId))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends a partial mix of issue and article fields: the mutation shortcut but not its name, and
     * no articleTitleOnly.
     */
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
        bundle.putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
        bundle.putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
        bundle.putString(parameterArticleCid, checkLengthLimitAndNull(statsEventData.articleCID))
        bundle.putString(parameterArticleTitle, checkLengthLimitAndNull(statsEventData.articleTitle))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The videocast title and URL go into the shared "feedTitle" and "feedUrl" keys.
     */
    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterVideocastFeedTitle, checkLengthLimitAndNull(statsEventData.videocastFeedTitle))
        bundle.putString(parameterVideocastFeedUrl, checkLengthLimitAndNull(statsEventData.videocastFeedUrl))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The URL goes under "url", not "label" as in the PerformURLAction handlers.
     */
    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Podcast feed values use the shared feed keys, with the widget name added.
     */
    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterPodcastFeedUrl, checkLengthLimitAndNull(statsEventData.podcastFeedUrl))
        bundle.putString(parameterPodcastFeedTitle, checkLengthLimitAndNull(statsEventData.podcastFeedTitle))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * This and the other parameterless handlers below log only the event name.
     */
    override fun deeplinkUserClicked(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Each of the three ids becomes "(not set)" when absent, so the three keys are always present.
     */
    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * The shelf key is reported through the generic "label" slot.
     */
    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.shelfKey))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends the same bundle layout as aboCodeRedeem, with the voucher code as "label".
     */
    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Only the issue block is sent.
     */
    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun gridShelfChooseDate(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * The product id and type are cut to 100 characters, or replaced with the placeholder when
     * null.
     */
    override fun inAppPurchase(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(productId, checkLengthLimitAndNull(statsEventData.productId))
        bundle.putString(productType, checkLengthLimitAndNull(statsEventData.productType))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Collection is switched on or off according to enabled and the instance is
     * stored, and every log call before this runs goes nowhere because firebaseAnalytics is still
     * null.
     */
    override fun initFramework(enabled: Boolean): StatsWorker {

        // getInstance is called with the stored context. The collection switch is applied before
        // the instance is published to the field.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
             setAnalyticsCollectionEnabled(enabled)
        }
        // Returns the worker itself, so a caller can chain calls on it.
        return this
    }

    /**
     * The download-begins handlers send only the id and mutation name. The matching download-ends
     * handlers send the whole issue block.
     */
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Like issueDownloadEnds, sends the seven issue keys.
     */
    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sent without parameters.
     */
    override fun issueNotAuthorized(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * The issue block is the only context sent.
     */
    override fun issueOpen(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun issueSelectedByUser(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * The link's title is stored under the newsticker "feedTitle" key, and the URL under "url".
     */
    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.urlTitle))
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Every open-screen handler sends two events in this order: screen_view with the screen name,
     * then "Open<event>Screen". Removing either call drops one of the two records.
     */
    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAccessibilityShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openArticleViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAuthenticationView(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openBookmarks(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openDashBoard(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openEPaperViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openGridShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Uses the same pair of screen events as the other open handlers.
     */
    override fun openLiveContent(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openCalviTra(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openMyIssues(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openNewsTicker(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openPreferences(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openRegionSelect(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openSearch(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openSearchInIssue(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Uses the same two-event pattern as above.
     */
    override fun openStartScreen(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Unlike the other open… handlers, this sends a normal event carrying the issue block, not
     * screen events.
     */
    override fun openSubIssueDialog(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Only the URL is sent, as "label".
     */
    override fun openWebsite(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The page block is not requested, so pageId is added by hand next to the URL.
     */
    override fun pageOpenAd(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends the issue and page blocks without the article block, with the URL as "label".
     */
    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,false)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The event name alone is logged.
     */
    override fun preferencesSendFeedback(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Same layout as pageOpenAd minus the URL: the issue block plus a hand-added pageId.
     */
    override fun presentAdPage(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The channel handler sends the feed title and URL. The item handler below adds the item's
     * title, URL and id.
     */
    override fun presentNewsTickerChannel(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedTitle))
        bundle.putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedUrl))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun presentNewsTickerItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedTitle))
        bundle.putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedUrl))
        bundle.putString(parameterNewstickerFeedItemTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemTitle))
        bundle.putString(parameterNewstickerFeedItemUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemUrl))
        bundle.putString(parameterNewstickerFeedItemId, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The push message and issue id are sent, with no image flag.
     */
    override fun pushReceivedBGDownload(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * pushIsImagePush is passed through checkLengthLimitAndNull like the other strings, so a null
     * becomes "(not set)".
     */
    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The live-content, message and news notification handlers send the same two keys: message and
     * imagePush.
     */
    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)

    }

    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)

    }

    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)

    }

    /**
     * Like the other click handlers, with the notification URL added under "url".
     */
    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Uses the same three keys as the web-link click handler.
     */
    override fun receivedPushNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The region shortcut is reported as "label".
     */
    override fun regionChange(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.regionShortCut))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * The archive and local searches send only the term. The in-issue search below also adds the
     * issue block.
     */
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,false,false)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    override fun searchPerformSearchLocal(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Only acts when at least one FirebaseApp exists for the context. The value is cut to 36
     * characters; for example, a 40-character value keeps its first 36. The key is passed
     * unchanged.
     */
    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")
        val firebaseApps = FirebaseApp.getApps(context)
        if( firebaseApps.isNotEmpty() ){
            if( userPropertyValue.length > firebaseStringLimitUserProperty ) {
                firebaseAnalytics?.setUserProperty( userPropertyKey, userPropertyValue.substring(0, firebaseStringLimitUserProperty) )

            } else {
                firebaseAnalytics?.setUserProperty(userPropertyKey, userPropertyValue)
            }
        }

    }

    /**
     * Each value is added only when it is non-null, so missing fields are left out instead of
     * becoming "(not set)".
     */
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {
        val bundle = Bundle()

        // The duration is stored as a double under Firebase's predefined "value" parameter, which
        // is not subject to the string cut.
        statsEventData.duration?.let{
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) // no firebaseStringLimit
        }

        statsEventData.podcastFeedTitle?.let{
            bundle.putString(parameterPodcastFeedTitle, checkLengthLimitAndNull(it))
        }

        statsEventData.podcastFeedUrl?.let{
            bundle.putString(parameterPodcastFeedUrl, checkLengthLimitAndNull(it))
        }

        statsEventData.podcastFeedItemTitle?.let{
            bundle.putString(parameterPodcastFeedItemTitle, checkLengthLimitAndNull(it))
        }

        statsEventData.podcastFeedItemUrl?.let{
            bundle.putString(parameterPodcastFeedItemUrl, checkLengthLimitAndNull(it))

        }
        statsEventData.podcastFeedItemId?.let{
            bundle.putString(parameterPodcastFeedItemId, checkLengthLimitAndNull(it))
        }

        // The item length in seconds is stored as an int when present.
        statsEventData.podcastFeedItemDurationInSec?.let{
            bundle.putInt(parameterPodcastFeedItemDuration, it)
        }

        logFirebaseEvent(statsEventData, bundle)

    }

    /**
     * Sends the full context, plus the optional duration, reading rate and page position.
     */
    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)

        statsEventData.duration?.let{
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) // no firebaseStringLimit
        }

        statsEventData.articleReadingRate?.let {
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        // The page position string is put as is, without the 100-character cut.
        statsEventData.subIssuePagePosition?.let {
            bundle.putString(parameterSubIssuePagePosition, it)
        }
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Uses the same layout as the TTS handler: full context, then optional duration, reading rate
     * and page position.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)

        statsEventData.duration?.let{
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble())
        }

        statsEventData.articleReadingRate?.let {
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        statsEventData.subIssuePagePosition?.let {
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Uses the same bundle layout as timedPresentArticle; only the event name differs.
     */
    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,true)

        statsEventData.duration?.let{
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble())  // no firebaseStringLimit
        }

        statsEventData.articleReadingRate?.let {
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        statsEventData.subIssuePagePosition?.let {
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends the issue and page blocks but not the article block, plus the optional page position
     * and duration.
     */
    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData,true,true,false)

        statsEventData.subIssuePagePosition?.let {
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        statsEventData.duration?.let{
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) // no firebaseStringLimit
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Login and logout send only the event name.
     */
    override fun userLogin(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    override fun userLogout(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Returns the set given by StatsEventFilterFirebase's default implementation for this worker.
     */
    override fun getEventFilterList(): Set<StatsEvent> =
        StatsEventFilterFirebase.DefaultImpls.getEventFilterList(this)



}
