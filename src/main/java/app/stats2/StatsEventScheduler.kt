package app.stats2

import timber.log.Timber

import app.settings.AssetsHelper
import app.settings.PreferenceStore
import util.logDebug
import app.work.BackoffPolicy
import app.work.Constraints
import app.work.Data
import app.work.ExistingWorkPolicy
import app.work.NetworkType
import app.work.OneTimeWorkRequestBuilder
import app.work.WorkManager
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import stats.AnalyticsProvider
import stats.StatisticsTracker
import stats.StatsEventBase
import stats.StatsEventData
import stats.StatsEventType
import java.util.concurrent.TimeUnit

class StatsEventScheduler constructor(
    assetsHelper: AssetsHelper,
    preferencesHelper: PreferenceStore,
    private val workManager: WorkManager
) : StatsEventBase(), StatisticsTracker {

    override val provider: AnalyticsProvider = AnalyticsProvider.MpsServer

    /**
     * The enabled flag is ignored; events are always scheduled when delivered.
     */
    override fun setEnabled(enabled: Boolean): StatsEventBase {
        return this
    }

    /**
     * Only these four download events reach this tracker; each onEvent override forwards to the
     * same handler.
     */
    override val eventTypes: Set<StatsEventType>
        get() = setOf(
            StatsEventType.IssueDownloadBegins,
            StatsEventType.IssueDownloadEnds,
            StatsEventType.IssueBackgroundDownloadBegins,
            StatsEventType.IssueBackgroundDownloadEnds
        )

    // Background Service/Worker

    override fun onEvent93(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun onEvent94(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun onEvent91(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun onEvent92(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    private fun logIssueDownloadStatus(statsEventData: StatsEventData) {
        when (statsEventData.type) {
            StatsEventType.IssueDownloadBegins,
            StatsEventType.IssueDownloadEnds,
            StatsEventType.IssueBackgroundDownloadBegins,
            StatsEventType.IssueBackgroundDownloadEnds-> {
                val eventType = when (statsEventData.type) {
                    StatsEventType.IssueDownloadBegins -> "ISSUE_DOWNLOAD_BEGIN"
                    StatsEventType.IssueDownloadEnds -> "ISSUE_DOWNLOAD_END"
                    StatsEventType.IssueBackgroundDownloadBegins -> "ISSUE_BG_DOWNLOAD_BEGIN"
                    // Any other type yields null and returns without scheduling, though the outer
                    // when already limits the types to these four.
                    StatsEventType.IssueBackgroundDownloadEnds -> "ISSUE_BG_DOWNLOAD_END"
                    else -> null
                } ?: return
                // The name combines issue id and event label, so begin and end events for the same
                // issue are scheduled independently.
                val uniqueWorkName = "StatsEventWorker_${statsEventData.issueId}_${eventType}"
                Timber.d("Stats -> ${provider.name} -> logIssueDownloadStatus with worker (work: $uniqueWorkName) for ${statsEventData.type}")

                scheduleJob(
                    workName = uniqueWorkName,
                    issueId = statsEventData.issueId,
                    eventType = eventType
                )
            }
            else -> {
                // ignore other events
            }
        }
    }

    private fun scheduleJob(workName: String, issueId: String, eventType: String) {
        val workerGroup = "_"
        // This builds the same string as the workName passed in and is used only as the tag and
        // log text; the unique-work key is workName.
        val uniqueWorkName = "StatsEventWorker${workerGroup}${issueId}${workerGroup}${eventType}"
        Timber.d("StatsEventWorker - scheduleJob=$uniqueWorkName")
        val workerData =
            Data.Builder()
                .putString("eventType", eventType)
                .putString("issueId", issueId)
                .build()

        // The worker runs only with a network connection; failed runs retry with exponential
        // backoff starting at 30 seconds.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workerNetworkConnect = OneTimeWorkRequestBuilder<StatsEventWorker>()
            .addTag(uniqueWorkName)
            .setConstraints(constraints)
            .setInputData(workerData)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()

        // REPLACE cancels any pending request with the same name, so repeated events for one issue
        // and event type leave only the latest job queued.
        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.REPLACE,
            workerNetworkConnect
        )
    }
}
