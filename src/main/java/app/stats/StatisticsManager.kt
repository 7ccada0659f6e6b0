/*
 * Turns app events into analytics records and hands them to several tracker backends.
 * initStatisticFrameworks fills frameworkTrackers from consent and settings switches.
 * sendStatistic, on an IO coroutine, resolves a request into a StatsEventData from the request's
 * own fields and database lookups for issue, page and article, then passes it to every stored
 * tracker. handleTimedEvent keeps started events in timedEvents until the next call for the same
 * event name, then caps and sometimes splits the measured time before sending. Until
 * initStatisticFrameworks has run, frameworkTrackers is null, so resolved events and user
 * properties reach no tracker.
 */
package app.stats

import android.content.Context
import app.data2.DataManager
import app.data2.GetPlainNewsItemById
import app.data2.PlainPageFetcher
import app.data2.SubIssueByIdFetcher
import app.data2.fetchSectionRecord
import app.data2.getIssueContentType
import app.data2.loadBezugsArtByIssueId
import at.apa.external.statistic.oewa.OewaStatsWorker
import timber.log.Timber
import app.model.api.IssueResponse
import app.settings.AboLoginManager
import app.settings.PreferenceStore
import app.statistics.MpsAnalyticsTracker
import app.stats2.StatsEventScheduler
import app.stats3.RemoteStatsLogger
import app.util.DateHelper
import app.util.toPrimitiveStringMap
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import kotlinx.serialization.json.Json
import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.firebase.FirebaseStatsWorker
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import java.util.concurrent.TimeUnit

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.floor
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StatisticsManager(
    val context: Context,
    val dataManager: DataManager,
    val dateUtil: DateHelper,
    val workManager: WorkManager,
    val preferencesHelper: PreferenceStore,
    val statsWorkerRemoteLog: RemoteStatsLogger,
    val primaryTracker: StatsEventScheduler,
    val secondaryTracker: MpsAnalyticsTracker
) {

    /**
     * Null until initStatisticFrameworks runs. Keyed by StatsFramework name, so a later init call
     * replaces or removes one framework without touching the others. A concurrent map lets the IO
     * coroutines in sendStatistic iterate it while init puts or removes entries.
     */
    var frameworkTrackers: ConcurrentHashMap<String, StatsWorker>? = null

    /**
     * Holds started timed events keyed by StatsEvent name, so each event type has at most one
     * running timer; starting the same type again first ends and sends the old one.
     */
    val timedEvents = ConcurrentHashMap<String, TimedAction>()

    /**
     * Upper bound in seconds for one timed event; split events get half, 600 seconds.
     */
    val timeCapSeconds = 1200.0

    val ioDispatcher = Dispatchers.IO

    /**
     * Example: 1500 s with split=false gives 1200; 700 s with split=true gives 600; 90 s stays 90.
     */
    fun capDuration(duration: Double, split: Boolean): Double {
        val cap = timeCapSeconds
        return duration.coerceAtMost(if (split) cap / 2.0 else cap)
    }

    /**
     * Uses one unique work name per permission with REPLACE, so a pending job for the same
     * permission is dropped and only the latest grant or revoke is posted.
     */
    fun schedulePermissionJob(permission: String, isGranted: Boolean) {
        Timber.d("Stats -> grantOrRevokePermission permission: $permission, isGranted: $isGranted")
        val workName = "PostDsgvoPermissionWorker_$permission"
        val policy = ExistingWorkPolicy.REPLACE
        val scheduleJob = "PostDsgvoPermissionWorker_$permission"
        Timber.d("Stats -> PostDsgvoPermissionWorkerscheduleJob=$scheduleJob (isGranted=$isGranted)")

        // The worker reads the permission and the granted flag from this input data under these
        // two keys.
        val data = Data(mapOf("permission" to permission, "isgranted" to isGranted))
        Data.toByteArrayInternal(data)

        // Positional arguments: a connected network is required; charging, idle, battery and
        // storage conditions are off; there are no content URI triggers.
        val constraints = Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, emptySet())
        val builder = OneTimeWorkRequest.Builder(PostDsgvoPermissionWorker::class.java)
            .addTag(scheduleJob)
            .setConstraints(constraints)
        builder.setInputData(data)
        // The job becomes eligible one second after enqueueing, once the network constraint is
        // also met.
        val job = builder.setInitialDelay(1L, TimeUnit.SECONDS).build()

        workManager.enqueueUniqueWork(workName, policy, job)
    }

    /**
     * Starts a coroutine on Dispatchers.Default that collects loginState and pushes user analytics
     * parameters on every true emission; false emissions do nothing.
     */
    fun onLogin(activity: androidx.fragment.app.FragmentActivity?, loginHelper: AboLoginManager) {
        CoroutineScope(Dispatchers.Default).launch {
            loginHelper.loginState.collect { isLoggedIn ->
                if (isLoggedIn) {
                    Timber.d("Stats -> login status: $isLoggedIn")
                    sendUserAnalyticsParams()
                }
            }
        }
    }

    /**
     * Reads a JSON object string from preferences, converts it to a flat string map and passes it
     * to each tracker. It does nothing if no tracker exists or the preference is missing. The
     * decode runs once per tracker, and malformed JSON makes decodeFromString throw.
     */
    fun sendUserAnalyticsParams() {
        frameworkTrackers?.forEach { entry ->
            val tracker = entry.value
            val userAnalyticsParams = preferencesHelper.prefs.getString("ABO_USER_ANALYTICS_PARAMS", null)

            if (userAnalyticsParams != null) {
                tracker.setUserAnalyticsParams(
                    Json.Default.decodeFromString(kotlinx.serialization.json.JsonObject.serializer(), userAnalyticsParams).toPrimitiveStringMap()
                )
            }
        }
    }

    /**
     * Can be called again, for example after consent changes: the map is kept, enabled frameworks
     * are put again and opted-out ones are removed and cleaned up.
     */
    fun initStatisticFrameworks() {
        Timber.d("Stats -> initStatisticFrameworks")
        if (frameworkTrackers == null) frameworkTrackers = ConcurrentHashMap()

        // Runs before any of the isLoggingEnabled checks below read the settings.
        preferencesHelper.initStatisticsSettings()

        val statisticProviders = ArrayList<StatsWorker>()
        // The ÖWA worker is configured from string resources and set to debug when the package
        // name contains "_test".
        val oewaConfig = StatsWorkerConfig.OewaConfig(context.resources.getString(R.string.oewa_st), context.resources.getString(R.string.oewa_key)).apply { isDebug = context.packageName.contains("_test") }
        statisticProviders.add(OewaStatsWorker(context, oewaConfig))

        statisticProviders.add(FirebaseStatsWorker(context))

        // Five candidates: two workers newly built on each call plus the three injected trackers,
        // which are reused.
        val loggers = statisticProviders + listOf(primaryTracker, secondaryTracker, statsWorkerRemoteLog)

        for (tracker in loggers) {
            val enabled = isLoggingEnabled(tracker.statsFramework)

            // Consent-free frameworks are created even when not enabled, but they receive
            // enabled=false in initFramework.
            if (enabled || tracker.statsFramework.isConsentFree) {
                Timber.d("Stats -> ${tracker.statsFramework.name} created")
                // The map stores the worker that initFramework returns, not necessarily the
                // candidate itself.
                val created = tracker.initFramework(enabled)
                frameworkTrackers?.put(tracker.statsFramework.name, created)
            } else {
                Timber.d("Stats -> ${tracker.statsFramework.name} will not be created, user is opted out")
                // remove returns the previously stored worker, so cleanup only runs for a
                // framework that was actually active.
                frameworkTrackers?.remove(tracker.statsFramework.name)?.cleanup()
            }
        }
    }

    /**
     * Every optional provider needs both its own settings switch, which defaults to off, and
     * general statistics consent. MpsServer and RemoteLog are always enabled.
     */
    fun isLoggingEnabled(provider: StatsFramework) = when (provider) {
        StatsFramework.Firebase -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
        StatsFramework.Ivw -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
        // MpsAnalytics reads its switch through PreferenceStore instead of a raw key, but it still
        // needs general consent.
        StatsFramework.MpsAnalytics -> {
            preferencesHelper.isMpsAnalyticsLoggingEnabled() && preferencesHelper.isStatisticsConsentGiven()
        }
        StatsFramework.MpsServer,
        StatsFramework.RemoteLog -> {
            true
        }
        StatsFramework.Oewa -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
        StatsFramework.Mapp -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
        StatsFramework.Cxense -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
        StatsFramework.PianoAnalytics -> {
            preferencesHelper.prefs.getBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", false) && preferencesHelper.isStatisticsConsentGiven()
        }
    }

    /**
     * Each call launches its own IO coroutine, so events sent in quick succession may reach
     * trackers in any order. The tracker map is read when the statistic is delivered, not when it
     * is requested.
     */
    fun sendStatistic(request: StatisticsRequest) {
        CoroutineScope(ioDispatcher).launch {
            val stats = resolveStatsWrapper(request)

            // Every framework tracker receives the resolved statistic
            frameworkTrackers?.values?.forEach { tracker ->
                tracker.logEvent(stats)
            }
        }
    }

    /**
     * Issue statistics are gathered by IssueStatsCollector on an IO coroutine, with this manager
     * passed in.
     */
    fun sendIssueStatistic(eventType: StatsEvent, issueResponse: IssueResponse) {
        CoroutineScope(ioDispatcher).launch {
            IssueStatsCollector(this@StatisticsManager, eventType, issueResponse).collect()
        }
    }

    /**
     * One call both ends and starts timers. If a timer with this event's name exists, the stored
     * event is measured, sent and removed; then, if startTimer is true, the passed event becomes
     * the new timer. With startTimer=false the passed event only supplies the key.
     */
    fun handleTimedEvent(event: TimedAction, startTimer: Boolean) {
        val key1 = event.statsEvent.name
        if (timedEvents.get(key1) != null) {
            val key2 = event.statsEvent.name
            val startedEvent = timedEvents.get(key2)

            if (startedEvent != null) {
                // startTime is in milliseconds, so 90500 ms elapsed gives 90.5 seconds.
                val duration = (System.currentTimeMillis() - startedEvent.startTime) / 1000.0
                when (event.statsEvent) {
                    StatsEvent.TimedPresentArticle -> {
                        val data = duration
                        startedEvent.duration = capDuration(data, false)
                        sendTimedEvent(startedEvent)
                    }
                    StatsEvent.TimedPresentArticleInPDF -> {
                        val timedArticle = startedEvent as TimedArticleEvent

                        // Split duration of TimedPresentArticleInPDF based on (distinct!) character count of each ReferenceWrapper, e.g. ArticleA, ArticleB
                        val totalPageCharacterCount = timedArticle.references.sumOf { rw: ReferenceWrapper -> rw.characterCount }

                        // A zero total, which includes an empty reference list, sends nothing and
                        // also avoids dividing by zero below. The timer is still removed.
                        if (totalPageCharacterCount != 0) {
                            // The cap applies to the whole page time before it is shared out, so
                            // the split parts add up to at most 1200 seconds.
                            startedEvent.duration = capDuration(duration, false)
                            for (referenceWrapper in timedArticle.references) {
                                val newsItem = referenceWrapper.newsItem
                                val characterCount = referenceWrapper.characterCount
                                val pageId = newsItem.pageId
                                val id = newsItem.id

                                // Each copy describes one article on the page: its page, label, id
                                // and character count.
                                val splitEvent = timedArticle.copy(
                                    pageId = pageId,
                                    pageLabel = referenceWrapper.pageLabel,
                                    isDoublePage = timedArticle.isDoublePage,
                                    articleId = id,
                                    characterCount = characterCount
                                )
                                // Share by character count, rounded to three decimals. Example: 90
                                // s over 300 and 600 characters (900 total) gives 30.0 and 60.0.
                                // 100 s with 1 of 3 characters gives 33.333. Parts under one
                                // second are dropped by sendTimedEvent.
                                splitEvent.duration = (startedEvent.duration * (characterCount.toFloat() / totalPageCharacterCount) * 1000).roundToInt() / 1000.0
                                sendTimedEvent(splitEvent)
                            }
                        } else {
                            Timber.w("Stats -> TimedPresentArticleInPDF - totalPageCharacterCount = 0. Not tracking TimedPresentArticleInPDF")
                        }
                    }
                    StatsEvent.TimedPresentPDFPage -> {
                        val timedArticle: TimedArticleEvent = startedEvent as TimedArticleEvent

                        // No second page means a single page view, which is capped and sent as is.
                        if (timedArticle.secondPageId == null) {
                            startedEvent.duration = capDuration(duration, false)
                            sendTimedEvent(startedEvent)
                        } else {
                            // Split the time evenly between both pages
                            startedEvent.duration = capDuration(duration / 2.0, true)

                            // Example: 1500 s on a double page gives 750, capped to 600 for each
                            // page. Both copies clear the second-page fields, so
                            // resolveStatsWrapper treats each as a single page, while isDoublePage
                            // stays true. event1 keeps the first page.
                            val event1 = timedArticle.copy(secondPageId = null, secondPageLabel = null, isDoublePage = true)
                            event1.duration = startedEvent.duration
                            sendTimedEvent(event1)

                            // event2 moves the second page into pageId and pageLabel.
                            val event2 = timedArticle.copy(
                                pageId = timedArticle.secondPageId,
                                secondPageId = null,
                                pageLabel = timedArticle.secondPageLabel,
                                secondPageLabel = null,
                                isDoublePage = true
                            )
                            event2.duration = startedEvent.duration
                            sendTimedEvent(event2)
                        }
                    }
                    StatsEvent.TimedAudioPlayerPodcast,
                    StatsEvent.TimedAudioPlayerTTSArticle, -> {
                        // Audio playback time is sent without any cap.
                        startedEvent.duration = duration
                        sendTimedEvent(startedEvent)
                    }
                    else -> {
                        // Other event types are logged and not sent, but their timer is still
                        // removed below.
                        Timber.w("Stats -> timedEvent -> not a valid timedEvent: ${startedEvent.statsEvent}")
                    }
                }
            }

            // Runs for every stored timer of this name, whether or not it was sent.
            timedEvents.remove(event.statsEvent.name)

            Timber.d("Stats -> timedEvent -> removed ${event.statsEvent}")
        }

        if (startTimer) {
            // Stored after the removal above, so a restart of the same type replaces the old
            // timer.
            timedEvents.put(event.statsEvent.name, event)

            Timber.d("Stats -> timedEvent -> added $event")
        }
    }

    fun sendTimedEvent(event: TimedAction) {
        // Durations under one second are not sent; for example, 0.9 s is only logged.
        if (event.duration >= 1.0) {
            Timber.d("Stats -> timedEvent -> send ${event.statsEvent} with time ${event.duration}")
            sendStatistic(event)
        } else {
            Timber.d("Stats -> timedEvent -> not sending ${event.statsEvent} because time is ${event.duration}")
        }
    }

    /**
     * Sets the issue fields first, then lets a sub-issue record override issueId and
     * mutationShortcut. Title, mutation and date are overwritten only when the sub-issue has
     * non-null values, so earlier values set by the caller can survive.
     */
    suspend fun fillStatsDetails(stats: StatsEventData, issueId: String) {
        stats.issueId = issueId
        stats.bezugsArt = dataManager.databaseHelper.loadBezugsArtByIssueId(issueId)
        stats.contentType = dataManager.databaseHelper.getIssueContentType(issueId)

        val subIssue = SubIssueByIdFetcher(issueId, issueId, dataManager.databaseHelper).execute()
        if (subIssue != null) {
            stats.issueId = subIssue.id
            stats.mutationShortcut = subIssue.mutationShortcut
            subIssue.getTitle()?.let { stats.issueTitle = it }
            subIssue.mutationName?.let { stats.mutation = it }
            subIssue.issueDate?.let { stats.issueDate = dataManager.dateUtil.formatDateDefault(it) }
        }
    }

    /**
     * Single page: the fields come from that page record. If the page is not found, only pageId is
     * set. Double page: the values of both pages are joined with commas and doublePage is forced
     * to true.
     */
    suspend fun fillMergedDetails(stats: StatsEventData, issueId: String, pageId: String, secondPageId: String?) {
        if (secondPageId == null) {
            stats.pageId = pageId
            val pageDetail = PlainPageFetcher(dataManager.databaseHelper, pageId, issueId).execute()
            if (pageDetail != null) {
                stats.pageNr = pageDetail.number
                stats.pageName = stats.pageNr
                stats.pageCID = pageDetail.customKey
                // Missing ad or double-page flags count as false.
                stats.adPage = pageDetail.isAdPage ?: false
                stats.doublePage = pageDetail.isDoublePage ?: false
                stats.pageRessortTitle = pageDetail.chapter
                // The page's own sub-issue fills the separate subIssue fields, leaving the issue
                // fields untouched.
                fillPageIssueDetails(stats, issueId, pageDetail.subIssueId)
            }
            return
        }

        val firstPage = PlainPageFetcher(dataManager.databaseHelper, pageId, issueId).execute()
        val secondPage = PlainPageFetcher(dataManager.databaseHelper, secondPageId, issueId).execute()

        // The ressort title is set only when both chapters are known: "A,B" when they differ and a
        // single "A" when they match.
        if (firstPage?.chapter != null && secondPage?.chapter != null) {
            if (firstPage.chapter != secondPage.chapter) {
                stats.pageRessortTitle = "${firstPage.chapter},${secondPage.chapter}"
            } else
                stats.pageRessortTitle = secondPage.chapter
        }

        // adPage is only ever set to true here; if neither page is an ad page, any earlier value
        // stays.
        if (firstPage?.isAdPage == true || secondPage?.isAdPage == true) stats.adPage = true
        stats.pageId = "$pageId,$secondPageId"
        stats.doublePage = true
        // A page that is not found puts the text "null" in its slot, for example "12,null".
        stats.pageNr = "${firstPage?.number},${secondPage?.number}"
        stats.pageName = stats.pageNr
        stats.pageCID = "${firstPage?.customKey},${secondPage?.customKey}"
        // Sub-issue details come from the first page only.
        firstPage?.subIssueId?.let { fillPageIssueDetails(stats, issueId, it) }
    }

    /**
     * Builds a StatsEventData for the request's event type and copies fields by the request's
     * concrete type. Several branches query the database through the fill helpers, so later helper
     * calls can overwrite fields set earlier in the same branch.
     */
    suspend fun resolveStatsWrapper(request: StatisticsRequest): StatsEventData {
        val eventType = request.statsEvent
        val stats = StatsEventData(eventType)

        Timber.d("Stats -> resolveStatsWrapper for $eventType")

        when (request) {
            is LinkStatsWrapper -> {
                stats.linkType = request.linkType
                stats.linkPosition = request.position.toString()
                stats.label = request.label
                stats.linkTarget = request.target
                // Issue details are added only when the link has an issue id.
                request.issueId?.let { fillStatsDetails(stats, it) }
            }
            is ContentWrapper -> {
                // Widget names are lowercased with Locale.ROOT and trimmed, so " Top News "
                // becomes "top news" on any device locale.
                stats.widgetName = request.widgetName.lowercase(Locale.ROOT).trim()
                stats.contentId = request.contentId
                stats.contentTitle = request.contentTitle
                stats.contentSource = request.contentSource
                stats.contentUrl = request.contentUrl
                stats.contentType = request.contentType
            }
            is PdfStatsWrapper -> {
                stats.duration = request.duration
                stats.mediaTitle = request.mediaTitle
                stats.mediaId = request.mediaId
                stats.mediaAuthor = request.mediaAuthor
                stats.mediaUrl = request.mediaUrl
                stats.mediaType = request.mediaType
                stats.mediaPosition = request.mediaPosition
            }
            is PageStatsWrapper -> {
                stats.screenName = request.screenName
                stats.screenCategory = request.screenCategory
                stats.screenTitle = request.screenTitle
                stats.screenPath = request.screenPath
                stats.screenSection = request.screenSection
            }
            is StatsWrapperMpsAdPage -> {
                // Runs before url and pageId are set, so the request's pageId is the one kept.
                fillStatsDetails(stats, request.issueId)
                stats.url = request.url
                stats.pageId = request.pageId
            }
            is StatsWrapperSearch -> stats.searchTerm = request.searchTerm
            is PodcastWidgetStats -> {
                stats.widgetName = request.widgetName.lowercase(Locale.ROOT).trim()
                stats.podcastFeedTitle = request.podcastFeedTitle
                stats.podcastFeedUrl = request.podcastFeedUrl
            }
            is StatsWrapperVideocastWidget -> {
                stats.widgetName = request.widgetName.lowercase(Locale.ROOT).trim()
                stats.videocastFeedTitle = request.videoFeedTitle
                stats.videocastFeedUrl = request.videoFeedUrl
            }
            is StatsWrapperIssue -> {
                // A non-null sub-issue mutation found by fillStatsDetails overwrites this request
                // value.
                stats.mutation = request.mutationName
                fillStatsDetails(stats, request.issueId)
                stats.doublePage = request.doublePage

                // Order matters: fillMergedDetails can reset doublePage, and fillArticleData then
                // re-resolves the article's own page as a single page, overwriting pageId, pageNr
                // and doublePage taken from leftPageId.
                request.leftPageId?.let { fillMergedDetails(stats, request.issueId, it, request.rightPageId) }
                request.articleId?.let { fillArticleData(stats, request.issueId, it) }
                request.addonId?.let { stats.addonId = it }
                request.url?.let { stats.url = it }
            }
            is TimedArticleEvent -> {
                fillStatsDetails(stats, request.issueId)
                stats.doublePage = request.isDoublePage

                // After handleTimedEvent splits a double page, secondPageId is null here, so each
                // part resolves as a single page.
                request.pageId?.let { fillMergedDetails(stats, request.issueId, it, request.secondPageId) }
                request.articleId?.let { fillArticleData(stats, request.issueId, it) }
                // Seconds per hundred characters, rounded down. Example: 10 s over 300 characters
                // gives 3.3333…, stored as 3.333; a count of zero gives 0.0.
                request.characterCount?.let {
                    val intValue = it.toInt()
                    if (intValue == 0) {
                        stats.articleReadingRate = 0.0
                    } else {
                        // Rounded down to three decimal places
                        stats.articleReadingRate = floor(request.duration / intValue * 100 * 1000) / 1000
                    }
                }
                // Runs after the page lookup, so the event's own label wins over the page number
                // from the database.
                request.pageLabel?.let { stats.pageNr = it }
                stats.duration = request.duration
                stats.origin = request.origin
            }
            is StatsWrapperIssueWidgetClick -> {
                stats.widgetName = request.widgetName.lowercase(Locale.ROOT).trim()
                stats.issueId = request.issueId
                stats.issueDate = request.issueDate
                stats.mutation = request.mutationName
                stats.mutationShortcut = request.mutationShortcut
                stats.contentType = request.contentType
                stats.statsId = request.statsId
            }
            is RssWidgetStats -> {
                stats.widgetName = request.rssWidgetName.lowercase(Locale.ROOT).trim()
                stats.rssFeedTitle = request.rssFeedTitle
                stats.rssFeedUrl = request.rssFeedUrl
                stats.rssFeedItemId = request.rssFeedItemId
                stats.rssFeedItemTitle = request.rssFeedItemTitle
                stats.rssFeedItemUrl = request.rssFeedItemUrl
            }
            is StatsWrapperTopArticleWidget -> {
                stats.widgetName = request.widgetName.lowercase(Locale.ROOT).trim()
                stats.issueId = request.issueId
                stats.issueDate = request.issueDate
                stats.mutationShortcut = request.mutationShortcut
                stats.articleId = request.articleId
                stats.articleCID = request.articleCID
                stats.articleTitle = request.articleTitle
            }
            is OpenUrlAction -> stats.url = request.url
            is VoucherStatsEvent -> stats.voucherCode = request.voucherCode
            is SettingsPreferredReaderStats -> stats.preferredReader = preferencesHelper.getPreferredReaderType().name
            is IssueEventWrapper -> {
                stats.action = request.action
                request.issueId?.let { fillStatsDetails(stats, it) }
            }
            is StatsWrapperUrl -> {
                stats.url = request.url
            }
            is StatsWrapperWidgetLink -> {
                // The title and domain are used unchanged, without the lowercasing applied to
                // other widget names.
                stats.widgetName = request.title
                stats.url = request.domain
            }
            is StatsWrapperPush -> {
                stats.pushMessage = request.pushMessage
                // Stored as the text "true" or "false".
                stats.pushIsImagePush = request.imagePush.toString()
                stats.url = request.url
                stats.pushPayload = request.payload
            }
            is StatsWrapperOpenArticle -> {
                // fillArticleData runs second, so page and sub-issue fields from the article's
                // page override those set by fillStatsDetails.
                fillStatsDetails(stats, request.issueId)
                fillArticleData(stats, request.issueId, request.articleId)
                stats.origin = request.callingSource
            }
            is StatsWrapperDefault -> {}
        }

        return stats
    }

    /**
     * Does nothing when subIssueId is null or no record is found. Otherwise it fills the sub-issue
     * fields, which sit alongside the issue fields rather than replacing them.
     */
    suspend fun fillPageIssueDetails(stats: StatsEventData, issueId: String, subIssueId: String?) {
        val subIssue = subIssueId?.let { SubIssueByIdFetcher(it, issueId, dataManager.databaseHelper).execute() }
        if (subIssue != null) {
            stats.subIssueId = subIssue.id
            stats.subIssueMutation = subIssue.mutationName
            stats.pageIssueTitle = subIssue.getTitle()
            subIssue.issueDate?.let { stats.subIssueDate = dataManager.dateUtil.formatDateDefault(it) }
        }
    }

    /**
     * articleId is always set, even when the article is not found; the remaining fields need the
     * database record.
     */
    suspend fun fillArticleData(stats: StatsEventData, issueId: String, articleId: String) {
        stats.articleId = articleId

        val newsItem = GetPlainNewsItemById(dataManager.databaseHelper, articleId, issueId)() ?: return
        stats.articleTitle = newsItem.title
        stats.articleTitleOnly = stats.articleTitle
        stats.articleCID = newsItem.customKey
        // An unknown text length is recorded as 0.
        stats.articleCharacterCount = newsItem.textChars ?: 0
        newsItem.pageId?.let {
            // The article's page is resolved as a single page, which overwrites any page fields
            // set earlier.
            fillMergedDetails(stats, issueId, it, null)
        }

        val section = newsItem.sectionId?.let { fetchSectionRecord(dataManager.databaseHelper, it, issueId) }
        // An empty section title is ignored. The page's chapter keeps priority for
        // pageRessortTitle; the section title only fills it when it is empty.
        section?.title?.takeIf { it.isNotEmpty() }?.let {
            stats.articleRessortTitle = section.title
            if (stats.pageRessortTitle == null || stats.pageRessortTitle?.isEmpty() == true)
                stats.pageRessortTitle = section.title
        }
        section?.subIssueId?.let {
            // The section's sub-issue runs last, so it overrides sub-issue fields taken from the
            // article's page.
            fillPageIssueDetails(stats, issueId, it)
        }
    }

    /**
     * Forwards the property to each tracker in the map; nothing happens before
     * initStatisticFrameworks has run.
     */
    fun setUserProperty(name: String, userPropertyValue: String) {
        frameworkTrackers?.forEach { entry ->
            entry.value.setUserProperty(name, userPropertyValue)
        }
    }
}
