/*
 * Forwards the app's statistics events to Firebase Analytics. Each StatsEventData becomes a
 * Firebase event named after its event type, with a Bundle of string, int or double parameters.
 * initialize must run first: it fetches the FirebaseAnalytics instance and stores it, and every
 * Firebase call goes through that nullable field, so nothing is sent before then. Each onEventN
 * override picks its parameter set, either from buildEventBundle with issue, page or article
 * groups or from a Bundle built by hand, and passes it to the synchronized logEvent. String values
 * go through truncateParam, user properties go through setUserProperties and the consent-gated
 * setUserProperty2, and onFlush turns collection off.
 */
package tracking.firebase

import android.content.Context
import android.os.Bundle
import com.google.android.gms.internal.play_billing.u0_2
import com.google.firebase.analytics.FirebaseAnalytics
import consent.ConsentFilter
import stats.AnalyticsProvider
import stats.StatsEventBase
import stats.StatsEventData
import stats.StatsEventType

/**
 * The event hooks and supportedEventTypes come from StatsEventBase. Only the Context is kept from
 * construction; the Firebase instance is obtained later, in initialize.
 */
class FirebaseStatsTracker(private val context: Context) : StatsEventBase() {

    /**
     * Used in every trace message, as source.name, so output from this tracker can be told apart
     * from other providers.
     */
    override val source: AnalyticsProvider = AnalyticsProvider.Firebase

    /**
     * Sent in place of any string parameter that is null or empty, so those keys are still present
     * in the event rather than missing.
     */
    private val notSet: String = "(not set)"
    /**
     * The longest string parameter truncateParam lets through, in chars; longer values keep only
     * their first 100 characters.
     */
    private val maxParamLength: Int = 100
    /**
     * The longest user property value setUserProperty2 sends; a 40-char value is cut to its first
     * 36 characters.
     */
    private val maxUserPropertyLength: Int = 36

    /**
     * The Bundle key names below are the parameter names that appear in Firebase, so renaming one
     * changes what the reports receive.
     */
    private val issueIdKey: String = "issueId"
    private val issueDateKey: String = "issueDateStr"
    private val bezugsartKey: String = "bezugsart"
    private val issueContentTypeKey: String = "issueContentType"
    private val issueMutationKey: String = "issueMutation"
    private val issueMutationNameKey: String = "issueMutationName"
    private val subissueIdKey: String = "subissueId"
    private val subissueMutationKey: String = "subissueMutation"
    private val subissueMutationNameKey: String = "subissueMutationName"
    private val statsIdKey: String = "statsId"
    private val pageIdKey: String = "pageId"
    private val pageCidKey: String = "pageCID"
    private val pageNrKey: String = "pageNr"
    private val pageNrShortKey: String = "pageNrShort"
    private val isDoublePageKey: String = "isDoublePage"
    private val pageIsAdPageKey: String = "pageIsAdPage"
    private val pagePositionKey: String = "pagePosition"

    private val articleIdKey: String = "articleId"
    private val articleCidKey: String = "articleCID"
    private val articleTitleKey: String = "articleTitle"
    private val articleTitleOnlyKey: String = "articleTitleOnly"
    private val articleCharacterCountKey: String = "articleCharacterCount"
    private val articleReadingRateKey: String = "articleReadingRate"

    private val ressortTitleKey: String = "ressortTitle"

    /**
     * Null until initialize runs; every Firebase call uses ?., so events and properties set before
     * then are dropped without an error.
     */
    private var analytics: FirebaseAnalytics? = null

    private val widgetNameKey: String = "widgetName"
    private val labelKey: String = "label"
    private val urlKey: String = "url"
    private val messageKey: String = "message"
    private val imagePushKey: String = "imagePush"
    private val productIdKey: String = "productId"
    private val productTypeKey: String = "productType"

    private val feedTitleKey: String = "feedTitle"
    private val feedUrlKey: String = "feedUrl"
    private val feedItemIdKey: String = "feedItemId"
    private val feedItemTitleKey: String = "feedItemTitle"
    private val feedItemUrlKey: String = "feedItemUrl"
    private val feedItemDurationKey: String = "feedItemDurationInSec"

    /**
     * The numbered feed key fields hold the same strings as feedTitleKey and feedUrlKey, so events
     * that use different sources still fill the same Firebase parameter names.
     */
    private val feedTitle2Key: String = "feedTitle"
    private val feedUrl2Key: String = "feedUrl"

    private val feedTitle3Key: String = "feedTitle"
    private val feedUrl3Key: String = "feedUrl"
    private val feedItemId2Key: String = "feedItemId"
    private val feedItemTitle2Key: String = "feedItemTitle"
    private val feedItemUrl2Key: String = "feedItemUrl"

    private val feedTitle4Key: String = "feedTitle"
    private val feedUrl4Key: String = "feedUrl"
    private val feedItemId3Key: String = "feedItemId"
    private val feedItemTitle3Key: String = "feedItemTitle"
    private val feedItemUrl3Key: String = "feedItemUrl"

    /**
     * Collection is switched on or off here as enabled says. onFlush switches it off again.
     */
    override fun initialize(enabled: Boolean): StatsEventBase {
        // The instance is fetched again on each call, and the field is only assigned after
        // collection is set, so the tracker never holds an instance whose collection state was not
        // applied.
        val tmpAnalytics = FirebaseAnalytics.getInstance(context)
        tmpAnalytics.setAnalyticsCollectionEnabled(enabled)
        analytics = tmpAnalytics
        // Returns the tracker itself so a caller can chain initialize onto construction.
        return this
    }

    /**
     * The instance stays in the field after this call, so later events still reach Firebase, which
     * no longer collects them, until initialize enables it again.
     */
    override fun onFlush() {
        u0_2.p("Stats -> ${source.name} -> cleanup")
        analytics?.setAnalyticsCollectionEnabled(false)
    }

    // Empty or missing values become the not-set marker, long ones are cut off
    private fun truncateParam(param: String?): String {
        // The early return inside let handles every non-null input, so the final return only runs
        // for null.
        param?.let {
            return if (it.isNotEmpty()) {
                if (it.length > maxParamLength) it.substring(0, maxParamLength) else it
            } else {
                notSet
            }
        }
        return notSet
    }

    /**
     * Locks on this tracker instance, so events sent from several threads reach Firebase and the
     * trace one call at a time.
     */
    @Synchronized
    private fun logEvent(data: StatsEventData, params: Bundle?) {
        u0_2.p("Stats -> ${source.name} -> logFirebaseEvent: ${data.eventType.name} - Bundle: $params")
        // The Firebase event name is the enum constant's name, so renaming a StatsEventType
        // constant changes the event name seen in reports.
        analytics?.logEvent(data.eventType.name, params)
    }

    /**
     * Despite its name, this method clears values: for each key in the map it sets that Firebase
     * user property to null and resets the user id. The value is read only for the trace.
     */
    override fun setProperties(properties: LinkedHashMap<*, *>) {
        properties.forEach {
            // Both casts throw ClassCastException if a key or value is not a String, which stops
            // the loop partway through the map.
            val key: String = it.key as String
            val value: String = it.value as String
            u0_2.p("Stats -> ${source.name} -> clearAnalyticsParams: $key: $value")
            // An empty map makes no Firebase calls, including the user id reset on the next line.
            analytics?.setUserProperty(key, null)
            analytics?.setUserId(null)
        }
    }

    /**
     * Entries are applied in the LinkedHashMap's insertion order. Every entry except the user id
     * is passed to setUserProperty2, so it is dropped when no consent is active and cut to 36
     * chars otherwise.
     */
    override fun setUserProperties(properties: LinkedHashMap<*, *>) {
        u0_2.p("Stats -> ${source.name} -> setAnalyticsParams ${properties.toString()}")
        for ((key, value) in properties.entries) {
            val prop_key: String = key as String
            val prop_vlaue: String = value as String
            // The user id is passed to Firebase directly, not as a user property
            if (prop_key == "firebase_userid") {
                // The id is passed on without the length cut that setUserProperty2 applies to
                // property values.
                analytics?.setUserId(prop_vlaue)
            } else {
                setUserProperty2(prop_key, prop_vlaue)
            }
        }
    }

    /**
     * The consent list is read on every call, so a property set while no consents are active is
     * simply not sent and is not retried later.
     */
    override fun setUserProperty2(userPropertyKey: String, userPropertyValue: String) {
        u0_2.p("Stats -> ${source.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")
        if (ConsentFilter.activeConsents().isNotEmpty()) {
            val userValue: String =
                if (userPropertyValue.length > maxUserPropertyLength) userPropertyValue.substring(0, maxUserPropertyLength) else userPropertyValue
            analytics?.setUserProperty(userPropertyKey, userValue)
        }
    }

    /**
     * Always fills the issue group, seven string keys from issueId to statsId. withPage adds the
     * page, ressort and subissue keys, and withArticle adds the article keys. Every string is
     * passed through truncateParam, so each requested key is present, holding "(not set)" when the
     * source is null or empty.
     */
    private fun buildEventBundle(data: StatsEventData, withPage: Boolean, withArticle: Boolean): Bundle {
        val payload: Bundle = Bundle()

        payload.putString(issueIdKey, truncateParam(data.issueId))
        payload.putString(issueDateKey, truncateParam(data.issueDateStr))
        payload.putString(bezugsartKey, truncateParam(data.bezugsart))
        payload.putString(issueContentTypeKey, truncateParam(data.issueContentType))
        payload.putString(issueMutationKey, truncateParam(data.issueMutation))
        payload.putString(issueMutationNameKey, truncateParam(data.issueMutationName))
        payload.putString(statsIdKey, truncateParam(data.statsId))

        if (withPage) {
            payload.putString(pageIdKey, truncateParam(data.pageId))
            payload.putString(pageCidKey, truncateParam(data.pageCid))
            payload.putString(pageNrKey, truncateParam(data.pageNr))
            payload.putString(pageNrShortKey, truncateParam(data.pageNrShort))
            // The flag is turned into text with toString first, so truncateParam receives its
            // string form rather than null.
            payload.putString(isDoublePageKey, truncateParam(data.isDoublePage.toString()))
            payload.putString(pageIsAdPageKey, truncateParam(data.pageIsAdPage.toString()))
            // ressortTitle is also written in the article group, so when both flags are set the
            // second write stores the same value under the same key.
            payload.putString(ressortTitleKey, truncateParam(data.ressortTitle))
            payload.putString(subissueIdKey, truncateParam(data.subissueId))
            payload.putString(subissueMutationKey, truncateParam(data.subissueMutation))
            payload.putString(subissueMutationNameKey, truncateParam(data.subissueMutationName))
        }

        if (withArticle) {
            payload.putString(articleIdKey, truncateParam(data.articleId))
            payload.putString(articleCidKey, truncateParam(data.articleCid))
            payload.putString(articleTitleKey, truncateParam(data.articleTitle))
            payload.putString(articleTitleOnlyKey, truncateParam(data.articleTitleOnly))
            // Unlike the string keys, the character count is only added when non-null, so the key
            // is missing from the event rather than holding "(not set)".
            data.articleCharacterCount?.toInt()?.let { payload.putInt(articleCharacterCountKey, it) }
            payload.putString(ressortTitleKey, truncateParam(data.ressortTitle))
        }

        return payload
    }

    /**
     * onEvent0 to onEvent20 all send the issue and page groups without article data, so a change
     * to one of these events' parameters means splitting it off from the shared buildEventBundle
     * call.
     */
    override fun onEvent0(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent1(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent2(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent3(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent4(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent5(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent6(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent7(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent8(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent9(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent10(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent11(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent12(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent13(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent14(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent15(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent16(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent17(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent18(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent19(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    override fun onEvent20(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, false))
    }

    /**
     * Sends only the share label, with none of the issue or page keys, under the generic label
     * key.
     */
    override fun onEvent21(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.shareLabel))
        logEvent(statsEventData, params)
    }

    /**
     * Sends the full issue, page and article bundle, plus the title-only text again under label,
     * so it appears under both articleTitleOnly and label.
     */
    override fun onEvent22(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    override fun onEvent23(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    /**
     * Events 24 and 25 send all three groups and add no label.
     */
    override fun onEvent24(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, true))
    }

    override fun onEvent25(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, true, true))
    }

    /**
     * Events 26 to 28 add the event's own label field, where 22 and 23 use the article title.
     */
    override fun onEvent26(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    override fun onEvent27(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    override fun onEvent28(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * Events 29 to 33 use the same layout as 22 and 23: full bundle plus articleTitleOnly as
     * label.
     */
    override fun onEvent29(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    override fun onEvent30(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    override fun onEvent31(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    override fun onEvent32(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    override fun onEvent33(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        params.putString(labelKey, truncateParam(statsEventData.articleTitleOnly))
        logEvent(statsEventData, params)
    }

    /**
     * Events 34 and 35 carry only the issue group.
     */
    override fun onEvent34(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, false, false))
    }

    override fun onEvent35(statsEventData: StatsEventData) {
        logEvent(statsEventData, buildEventBundle(statsEventData, false, false))
    }

    override fun onEvent36(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * From here on, several widget events build their Bundle by hand. Only the keys set there are
     * sent, with no issue fields unless they are added explicitly.
     */
    override fun onEvent37(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * Copies the issue fields one at a time instead of calling buildEventBundle, so bezugsart is
     * not included for this event.
     */
    override fun onEvent38(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(issueIdKey, truncateParam(statsEventData.issueId)) // issueId
        params.putString(issueDateKey, truncateParam(statsEventData.issueDateStr)) // issueDateStr
        params.putString(issueMutationNameKey, truncateParam(statsEventData.issueMutationName)) // issueMutationName
        params.putString(issueMutationKey, truncateParam(statsEventData.issueMutation)) // issueMutation
        params.putString(issueContentTypeKey, truncateParam(statsEventData.issueContentType)) // issueContentType
        params.putString(statsIdKey, truncateParam(statsEventData.statsId)) // statsId
        logEvent(statsEventData, params)
    }

    override fun onEvent39(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        logEvent(statsEventData, params)
    }

    /**
     * The widget feed values are written under the same feedUrl, feedTitle and feedItem keys that
     * onEvent47, onEvent90 and the RSS events use.
     */
    override fun onEvent40(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(feedUrl3Key, truncateParam(statsEventData.widgetFeedUrl))
        params.putString(feedTitle3Key, truncateParam(statsEventData.widgetFeedTitle))
        params.putString(feedItemUrl2Key, truncateParam(statsEventData.widgetFeedItemUrl))
        params.putString(feedItemTitle2Key, truncateParam(statsEventData.widgetFeedItemTitle))
        params.putString(feedItemId2Key, truncateParam(statsEventData.widgetFeedItemId))
        logEvent(statsEventData, params)
    }

    override fun onEvent41(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.label))
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        logEvent(statsEventData, params)
    }

    /**
     * Events 42 and 43 send the same section feed title and URL under the shared feed keys.
     */
    override fun onEvent42(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(feedTitle2Key, truncateParam(statsEventData.sectionFeedTitle))
        params.putString(feedUrl2Key, truncateParam(statsEventData.sectionFeedUrl))
        logEvent(statsEventData, params)
    }

    /**
     * Same parameters as onEvent42; the two differ only in event type, and so in the Firebase
     * event name.
     */
    override fun onEvent43(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(feedTitle2Key, truncateParam(statsEventData.sectionFeedTitle))
        params.putString(feedUrl2Key, truncateParam(statsEventData.sectionFeedUrl))
        logEvent(statsEventData, params)
    }

    /**
     * Sends only the issue id, date and mutation plus three article keys, without the rest of the
     * issue or article groups.
     */
    override fun onEvent44(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        params.putString(issueDateKey, truncateParam(statsEventData.issueDateStr))
        params.putString(issueMutationKey, truncateParam(statsEventData.issueMutation))
        params.putString(articleIdKey, truncateParam(statsEventData.articleId))
        params.putString(articleCidKey, truncateParam(statsEventData.articleCid))
        params.putString(articleTitleKey, truncateParam(statsEventData.articleTitle))
        logEvent(statsEventData, params)
    }

    override fun onEvent45(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * The label value is sent under the url key, not under label.
     */
    override fun onEvent46(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(urlKey, truncateParam(statsEventData.label))
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        logEvent(statsEventData, params)
    }

    override fun onEvent47(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(widgetNameKey, truncateParam(statsEventData.widgetName)) // widget-name
        params.putString(feedUrlKey, truncateParam(statsEventData.feedUrl))
        params.putString(feedTitleKey, truncateParam(statsEventData.feedTitle))
        logEvent(statsEventData, params)
    }

    /**
     * No parameters: Firebase receives only the event name. Events 50, 54, 55, 57, 59, 66, 84 and
     * 85 do the same.
     */
    override fun onEvent48(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * Sends a small set of ids, each one "(not set)" when the event lacks it.
     */
    override fun onEvent49(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        params.putString(articleIdKey, truncateParam(statsEventData.articleId))
        params.putString(pageIdKey, truncateParam(statsEventData.pageId))
        logEvent(statsEventData, params)
    }

    override fun onEvent50(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * Events 51 and 52 each send one label, taken from the teaser label and the share label
     * respectively.
     */
    override fun onEvent51(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.teaserLabel))
        logEvent(statsEventData, params)
    }

    override fun onEvent52(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.shareLabel))
        logEvent(statsEventData, params)
    }

    /**
     * Events 53, 58, 62 and 92 send just the issue group from buildEventBundle.
     */
    override fun onEvent53(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        logEvent(statsEventData, params)
    }

    override fun onEvent54(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    override fun onEvent55(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * Product id and type are sent as strings, with "(not set)" in place of a missing value.
     */
    override fun onEvent56(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(productIdKey, truncateParam(statsEventData.productId))
        params.putString(productTypeKey, truncateParam(statsEventData.productType))
        logEvent(statsEventData, params)
    }

    override fun onEvent57(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    override fun onEvent58(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        logEvent(statsEventData, params)
    }

    override fun onEvent59(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * The feed title is always the "(not set)" marker here, whatever the event holds; the label
     * goes out under url.
     */
    override fun onEvent60(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(feedTitle4Key, notSet) // feed-title
        params.putString(urlKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * Asks for article keys without page keys, so ressortTitle still comes from the article
     * branch; itemLabel is added as label.
     */
    override fun onEvent61(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, true)
        params.putString(labelKey, truncateParam(statsEventData.itemLabel))
        logEvent(statsEventData, params)
    }

    override fun onEvent62(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        logEvent(statsEventData, params)
    }

    override fun onEvent63(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * Page and issue groups plus the event label.
     */
    override fun onEvent64(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, false)
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * The page id is added by hand to the issue-only bundle, so this event gets pageId without the
     * other page keys; label goes under url.
     */
    override fun onEvent65(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        params.putString(urlKey, truncateParam(statsEventData.label))
        params.putString(pageIdKey, truncateParam(statsEventData.pageId))
        logEvent(statsEventData, params)
    }

    override fun onEvent66(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * Same pattern as onEvent65: issue group plus pageId alone, without a url.
     */
    override fun onEvent69(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        params.putString(pageIdKey, truncateParam(statsEventData.pageId))
        logEvent(statsEventData, params)
    }

    /**
     * RSS feed values use the feedTitle and feedUrl names, through the fourth set of key fields.
     */
    override fun onEvent70(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(feedTitle4Key, truncateParam(statsEventData.rssFeedTitle)) // feed-title
        params.putString(feedUrl4Key, truncateParam(statsEventData.rssFeedUrl)) // feed-url
        logEvent(statsEventData, params)
    }

    /**
     * Adds the item title, URL and id to onEvent70's two feed keys, all under the shared feed key
     * names.
     */
    override fun onEvent71(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(feedTitle4Key, truncateParam(statsEventData.rssFeedTitle)) // feed-title
        params.putString(feedUrl4Key, truncateParam(statsEventData.rssFeedUrl)) // feed-url
        params.putString(feedItemTitle3Key, truncateParam(statsEventData.rssFeedItemTitle)) // feed-item-title
        params.putString(feedItemUrl3Key, truncateParam(statsEventData.rssFeedItemUrl)) // feed-item-url
        params.putString(feedItemId3Key, truncateParam(statsEventData.rssFeedItemId)) // feed-item-id
        logEvent(statsEventData, params)
    }

    /**
     * Events 72 to 78 describe push messages: all send message, some add imagePush, issueId or the
     * label as url.
     */
    override fun onEvent72(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        logEvent(statsEventData, params)
    }

    override fun onEvent73(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        logEvent(statsEventData, params)
    }

    override fun onEvent74(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        logEvent(statsEventData, params)
    }

    override fun onEvent75(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        logEvent(statsEventData, params)
    }

    override fun onEvent76(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        logEvent(statsEventData, params)
    }

    /**
     * Events 77 and 78 send identical parameters; only their event names differ.
     */
    override fun onEvent77(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        params.putString(urlKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    override fun onEvent78(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(messageKey, truncateParam(statsEventData.message))
        params.putString(imagePushKey, truncateParam(statsEventData.imagePush))
        params.putString(urlKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }

    /**
     * Events 79, 80 and 82 each send one label drawn from a different field: info, action and
     * action again.
     */
    override fun onEvent79(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.infoLabel))
        logEvent(statsEventData, params)
    }

    override fun onEvent80(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.actionLabel))
        logEvent(statsEventData, params)
    }

    /**
     * Same label as onEvent80, but with the issue group added.
     */
    override fun onEvent81(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        params.putString(labelKey, truncateParam(statsEventData.actionLabel))
        logEvent(statsEventData, params)
    }

    override fun onEvent82(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.actionLabel))
        logEvent(statsEventData, params)
    }

    /**
     * Push label only, under the generic label key.
     */
    override fun onEvent83(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.pushLabel))
        logEvent(statsEventData, params)
    }

    override fun onEvent84(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    override fun onEvent85(statsEventData: StatsEventData) {
        logEvent(statsEventData, null)
    }

    /**
     * value and articleReadingRate are added as doubles only when non-null, so a missing number
     * leaves its key out rather than sending "(not set)". pagePosition is put as is, not passed
     * through truncateParam, so it is not cut to 100 chars.
     */
    override fun onEvent86(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)

        // "value" is written as a literal rather than a key field; events 87, 88, 89 and 90 use
        // the same literal.
        statsEventData.value?.apply { params.putDouble("value", this.toDouble()) }
        statsEventData.articleReadingRate?.apply { params.putDouble(articleReadingRateKey, this.toDouble()) }
        statsEventData.pagePosition?.apply { params.putString(pagePositionKey, this) }
        logEvent(statsEventData, params)
    }

    /**
     * Same parameters as onEvent86, including the unshortened pagePosition.
     */
    override fun onEvent87(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        statsEventData.value?.apply { params.putDouble("value", this.toDouble()) }
        statsEventData.articleReadingRate?.apply { params.putDouble(articleReadingRateKey, this.toDouble()) }
        statsEventData.pagePosition?.apply { params.putString(pagePositionKey, this) }
        logEvent(statsEventData, params)
    }

    /**
     * Page and issue groups only, with no article keys and no reading rate; position and value are
     * added when present.
     */
    override fun onEvent88(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, false)
        statsEventData.pagePosition?.apply { params.putString(pagePositionKey, this) }
        statsEventData.value?.apply { params.putDouble("value", this.toDouble()) }
        logEvent(statsEventData, params)
    }

    /**
     * Same layout as onEvent86 and onEvent87.
     */
    override fun onEvent89(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, true, true)
        statsEventData.value?.apply { params.putDouble("value", this.toDouble()) }
        statsEventData.articleReadingRate?.apply { params.putDouble(articleReadingRateKey, this.toDouble()) }
        statsEventData.pagePosition?.apply { params.putString(pagePositionKey, this) }

        logEvent(statsEventData, params)
    }

    /**
     * Every field here is optional: a null source leaves its key out. A non-null but empty string
     * still goes through truncateParam and is sent as "(not set)".
     */
    override fun onEvent90(statsEventData: StatsEventData) {
        val params = Bundle()

        statsEventData.value?.apply { params.putDouble("value", this.toDouble()) }
        statsEventData.feedTitle?.apply { params.putString(feedTitleKey, truncateParam(this)) }
        statsEventData.feedUrl?.apply { params.putString(feedUrlKey, truncateParam(this)) }
        statsEventData.feedItemTitle?.apply { params.putString(feedItemTitleKey, truncateParam(this)) }
        statsEventData.feedItemUrl?.apply { params.putString(feedItemUrlKey, truncateParam(this)) }
        statsEventData.feedItemId?.apply { params.putString(feedItemIdKey, truncateParam(this)) }

        // The duration is converted with toInt and sent as an int, unlike the double "value"
        // above.
        statsEventData.feedItemDurationInSec?.apply { params.putInt(feedItemDurationKey, this.toInt()) }

        logEvent(statsEventData, params)
    }

    /**
     * Events 91 and 93 send the same two issue keys by hand; only their event names differ.
     */
    override fun onEvent91(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        params.putString(issueMutationNameKey, truncateParam(statsEventData.issueMutationName))
        logEvent(statsEventData, params)
    }

    override fun onEvent92(statsEventData: StatsEventData) {
        val params = buildEventBundle(statsEventData, false, false)
        logEvent(statsEventData, params)
    }

    override fun onEvent93(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(issueIdKey, truncateParam(statsEventData.issueId))
        params.putString(issueMutationNameKey, truncateParam(statsEventData.issueMutationName))
        logEvent(statsEventData, params)
    }

    /**
     * Starts from a copy of the base class's set, so removing the five types here does not change
     * the set the base class returns. Events of these types are excluded for this provider.
     */
    override fun supportedEventTypes(): Set<StatsEventType> {
        return super.supportedEventTypes().toMutableSet().apply {
            removeAll(
                setOf(
                    StatsEventType.PresentArticle,
                    StatsEventType.PresentPDFPage,
                    StatsEventType.ActivateRemoteLogging,
                    StatsEventType.ChangeNetworkStatus,
                    StatsEventType.DeactivateRemoteLogging
                )
            )
        }
    }

    /**
     * Label only, the same layout as onEvent36 and onEvent63.
     */
    override fun onEvent1x(statsEventData: StatsEventData) {
        val params = Bundle()
        params.putString(labelKey, truncateParam(statsEventData.label))
        logEvent(statsEventData, params)
    }
}
