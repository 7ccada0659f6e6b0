/*
 * Sends reading-time statistics for articles, articles inside PDFs and PDF pages to a QuadaNo
 * service built from a stored base URL and API key. initFramework has to run first: it creates the
 * service only when both values exist and makes sure a random client UUID is stored. Until then,
 * every service call is skipped by the null-safe calls, and events are dropped while no usable
 * UUID is stored. Each timed handler gets a base event from createDefaultStatisticEvent, then
 * fills it through the companion helpers, which copy fields from StatsEventData and cap text
 * lengths with truncate.
 */
package app.statistics

import android.content.Context
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import java.util.UUID
import kotlin.text.toBooleanStrictOrNull
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber
import at.apa.quadano.data.model.Platform
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import quadano.QuadaNo
import userproperties.FreeDaysActiveProperty
import userproperties.LoggedInProperty
import userproperties.RegionProperty
import androidx.work.WorkManager

/**
 * Wrapper for statistics tracking.
 */
class MpsAnalyticsTracker(
    private val context: Context,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: PreferenceStore,
    workManager: WorkManager
) : StatsWorker() {

    /**
     * Stays null until initFramework finds both the URL and the key; while null, tracking, user
     * properties and start/stop do nothing.
     */
    private var service: QuadaNo? = null

    override val statsFramework: StatsFramework = StatsFramework.MpsAnalytics

    override fun setUserProperty(key: String, userPropertyValue: String) {
        Timber.d("Stats -> ${statsFramework.name} -> setUserProperty: $key: $userPropertyValue")

        // Maps the key to a typed property. Boolean values must be exactly "true" or "false"
        // because toBooleanStrictOrNull is case-sensitive, so "True" yields null. Unknown keys
        // also yield null and reach the failure log.
        val userProperty = when (key) {
            "region" -> RegionProperty(userPropertyValue)
            "freedaysActive" -> userPropertyValue.toBooleanStrictOrNull()?.let { FreeDaysActiveProperty(it) }
            USER_PROPERTY_LOGGED_IN -> userPropertyValue.toBooleanStrictOrNull()?.let { LoggedInProperty(it) }
            else -> null
        }

        if (userProperty != null) {
            // A valid property is still dropped without a log when the service was never created.
            service?.setUserProperty(userProperty)
        } else {
            Timber.d("Stats -> ${statsFramework.name} -> creating user property failed")
        }
    }

    /**
     * Lists the three timed events that this class implements handlers for below.
     */
    override fun getEventFilterList(): Set<StatsEvent> =
        setOf(
            StatsEvent.TimedPresentArticle,
            StatsEvent.TimedPresentPDFPage,
            StatsEvent.TimedPresentArticleInPDF
        )

    override fun timedPresentArticle(statsEventData: StatsEventData) {
        Timber.d("Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statsData: $statsEventData")
        // The event name is the enum name of the incoming statsEvent, so the backend sees the same
        // identifier the caller used.
        val statisticEvent = createDefaultStatisticEvent(statsEventData.statsEvent.name)

        if (statisticEvent == null) {
            Timber.i("Stats -> ${statsFramework.name} -> logTimedPresentArticle() - statistic event could not be created")
            return
        }

        applyAppFields(statisticEvent, statsEventData)
        applyArticleFields(statisticEvent, statsEventData)
        applyPlaybackFields(statisticEvent, statsEventData)
        applyAccountFields(statisticEvent, statsEventData)

        // A null duration or reading rate leaves the matching event field null instead of zero.
        statisticEvent.retentionTime = statsEventData.duration?.toInt()
        statisticEvent.readingRate = statsEventData.articleReadingRate?.toFloat()

        service?.trackStatisticEvent(statisticEvent)
    }

    /**
     * Fills the same fields as timedPresentArticle; only the event name taken from statsEventData
     * differs.
     */
    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
        Timber.d("Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statsData: $statsEventData")
        val statisticEvent = createDefaultStatisticEvent(statsEventData.statsEvent.name)

        if (statisticEvent == null) {
            Timber.i("Stats -> ${statsFramework.name} -> logTimedPresentArticleInPDF() - statistic event could not be created")
            return
        }

        applyAppFields(statisticEvent, statsEventData)
        applyArticleFields(statisticEvent, statsEventData)
        applyPlaybackFields(statisticEvent, statsEventData)
        applyAccountFields(statisticEvent, statsEventData)

        statisticEvent.retentionTime = statsEventData.duration?.toInt()
        statisticEvent.readingRate = statsEventData.articleReadingRate?.toFloat()

        service?.trackStatisticEvent(statisticEvent)
    }

    /**
     * Unlike the article handlers, this one sets no account fields and no reading rate.
     */
    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        Timber.d("Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statsData: $statsEventData")
        // pagePosition is set here, and applyPlaybackFields later assigns the same value again
        // from subIssuePagePosition.
        val statisticEvent = createDefaultStatisticEvent(statsEventData.statsEvent.name)?.apply {
            pagePosition = statsEventData.subIssuePagePosition
        }

        if (statisticEvent == null) {
            Timber.i("Stats -> ${statsFramework.name} -> logTimedPresentPDFPage() - statistic event could not be created")
            return
        }

        applyAppFields(statisticEvent, statsEventData)
        applyArticleFields(statisticEvent, statsEventData)
        applyPlaybackFields(statisticEvent, statsEventData)

        statisticEvent.retentionTime = statsEventData.duration?.toInt()

        service?.trackStatisticEvent(statisticEvent)
    }

    /**
     * Returns this so the caller can chain or keep the worker. The service and the UUID are
     * handled independently, so a UUID is stored even when no service could be built.
     */
    override fun initFramework(enable: Boolean): StatsWorker {
        val apiUrl = preferencesHelper.getStatisticsTrackerBaseUrl()
        val apiToken = preferencesHelper.getStatisticsTrackerApiKey()

        if (apiUrl != null && apiToken != null) {
            service = QuadaNo(context, apiUrl, apiToken)
        }

        // An existing non-empty UUID is kept, so the client id stays the same across launches; a
        // null or empty value falls through and a new one is generated.
        preferencesHelper.getApaStatisticsTrackerUuid()?.let {
            if (it.isNotEmpty()) return this
        }

        Timber.d("Stats -> ${statsFramework.name} Creating new UUID")
        preferencesHelper.updateStatisticsTrackerUuid(UUID.randomUUID().toString())

        return this
    }

    override fun onAppBackground() {
        Timber.d("Stats -> ${statsFramework.name} -> onAppBackground()")
        // Stopping on background and starting again on foreground ties the service's activity to
        // app visibility.
        service?.stop()
    }

    override fun onAppForeground() {
        Timber.d("Stats -> ${statsFramework.name} -> onAppForeground()")
        service?.start()
    }

    override fun cleanup() {
        Timber.d("Stats -> ${statsFramework.name} -> cleanup")
        Timber.d("Stats -> ${statsFramework.name} Removing UUID")
        // Deletes the stored preference under this key; the service object itself stays as it is.
        preferencesHelper.removePreference("APA_STATISTICS_UUID")
    }


    /**
     * Every event carries the stored client id as deviceId and a UTC wall-clock timestamp taken at
     * the moment of creation. Returns null when the id is null or blank, and each handler then
     * returns without tracking.
     */
    fun createDefaultStatisticEvent(eventName: String): MpsStatisticEvent? {
        val clientId = preferencesHelper.getApaStatisticsTrackerUuid()

        if (!clientId.isNullOrBlank()) {
            return MpsStatisticEvent(
                appKey = assetsHelper.getStatisticsAppId(),
                deviceId = clientId,
                eventName = eventName,
                upPlatform = Platform.ANDROID,
                timestamp = Clock.System.now().toLocalDateTime(TimeZone.UTC)
            ).apply {
                clientVersion = "8.1.10.0"
            }
        }

        Timber.i("Stats -> ${statsFramework.name} -> createDefaultStatisticEvent(): mpsAnalyticsId is null or blank: $clientId")
        return null
    }

    companion object {
        private const val USER_PROPERTY_LOGGED_IN = "userLoggedIn"

        /**
         * Never returns null. For example, truncate(3, "abcdef") gives "abc", truncate(10, "abc")
         * gives "abc", and a null input gives "".
         */
        fun truncate(length: Int, string: String?): String {
            if (string == null) return ""

            return if (string.length > length) string.substring(0, length) else string
        }

        fun applyAppFields(statisticEvent: MpsStatisticEvent, statsEventData: StatsEventData) {
            statisticEvent.apply {
                issueId = statsEventData.issueId
                issueDate = statsEventData.issueDate
                // Mutation strings are capped at 32 characters and titles at 100, so a
                // 150-character issue title is stored as its first 100 characters.
                issueMutation = truncate(32, statsEventData.mutation)
                issueName = truncate(100, statsEventData.issueTitle)
            }
        }

        fun applyArticleFields(statisticEvent: MpsStatisticEvent, statsEventData: StatsEventData) {
            statisticEvent.apply {
                subissueId = statsEventData.subIssueId
                subissueDate = statsEventData.subIssueDate
                subissueMutation = truncate(32, statsEventData.subIssueMutation)
                subissueName = truncate(100, statsEventData.issueTitle)
            }
        }

        fun applyPlaybackFields(statisticEvent: MpsStatisticEvent, statsEventData: StatsEventData) {
            statisticEvent.apply {
                pageId = statsEventData.pageId
                pageCID = statsEventData.pageCID
                pageNr = statsEventData.pageNr
                pagePosition = statsEventData.subIssuePagePosition
                // Falls back to the issue title when the page ressort title is null or "", so
                // pageChapter is only null when the issue title is also null.
                pageChapter =
                    if (statsEventData.pageRessortTitle.isNullOrEmpty()) statsEventData.issueTitle else statsEventData.pageRessortTitle
            }
        }

        fun applyAccountFields(statisticEvent: MpsStatisticEvent, statsEventData: StatsEventData) {
            statisticEvent.apply {
                articleId = statsEventData.articleId
                articleCID = statsEventData.articleCID
                articleCharacterCount = statsEventData.articleCharacterCount
                articleTitle = statsEventData.articleTitle
                // Uses the same fallback to the issue title for the article chapter. The origin of
                // the event is copied as caller.
                articleChapter =
                    if (statsEventData.articleRessortTitle.isNullOrEmpty()) statsEventData.issueTitle else statsEventData.articleRessortTitle
                caller = statsEventData.origin
            }
        }
    }
}
