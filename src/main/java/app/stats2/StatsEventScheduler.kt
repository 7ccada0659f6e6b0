/*
 * Turns the four issue download begin and end stats events into one-time WorkManager jobs that run
 * StatsEventWorker once a network connection exists. Each event callback routes to
 * logIssueDownloadStatus. That method maps the event to a type string and builds a unique work
 * name from the issue id and that type. scheduleJob then enqueues the request under that name with
 * REPLACE, so a repeated event for the same issue and type supersedes the earlier job.
 */
package app.stats2

import timber.log.Timber

import app.settings.AssetsHelper
import app.settings.PreferenceStore
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import java.util.concurrent.TimeUnit

class StatsEventScheduler constructor(
    assetsHelper: AssetsHelper,
    preferencesHelper: PreferenceStore,
    private val workManager: WorkManager
) : StatsWorker() {

    /**
     * Only used here to label log output.
     */
    override val statsFramework: StatsFramework = StatsFramework.MpsServer

    /**
     * Returns the same instance, and no setup depends on enabled.
     */
    override fun initFramework(enabled: Boolean): StatsWorker {
        return this
    }

    /**
     * Lists exactly the four events that logIssueDownloadStatus schedules work for.
     */
    override fun getEventFilterList(): Set<StatsEvent> =
        setOf(
            StatsEvent.IssueDownloadBegins,
            StatsEvent.IssueDownloadEnds,
            StatsEvent.IssueBackgroundDownloadBegins,
            StatsEvent.IssueBackgroundDownloadEnds
        )

    // Background Service/Worker

    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        logIssueDownloadStatus(statsEventData)
    }

    private fun logIssueDownloadStatus(statsEventData: StatsEventData) {
        // The outer match limits handling to the four download events, and all other events do
        // nothing.
        when (statsEventData.statsEvent) {
            StatsEvent.IssueDownloadBegins,
            StatsEvent.IssueDownloadEnds,
            StatsEvent.IssueBackgroundDownloadBegins,
            StatsEvent.IssueBackgroundDownloadEnds-> {
                // Any event without a type string makes the elvis return skip scheduling.
                val eventType = when (statsEventData.statsEvent) {
                    StatsEvent.IssueDownloadBegins -> "ISSUE_DOWNLOAD_BEGIN"
                    StatsEvent.IssueDownloadEnds -> "ISSUE_DOWNLOAD_END"
                    StatsEvent.IssueBackgroundDownloadBegins -> "ISSUE_BG_DOWNLOAD_BEGIN"
                    StatsEvent.IssueBackgroundDownloadEnds -> "ISSUE_BG_DOWNLOAD_END"
                    else -> null
                } ?: return
                // For example, issue id 42 with IssueDownloadEnds gives
                // StatsEventWorker_42_ISSUE_DOWNLOAD_END, and a null issue id appears as the text
                // null.
                val uniqueWorkName = "StatsEventWorker_${statsEventData.issueId}_${eventType}"
                Timber.d("Stats -> ${statsFramework.name} -> logIssueDownloadStatus with worker (work: $uniqueWorkName) for ${statsEventData.statsEvent}")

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

    private fun scheduleJob(workName: String, issueId: String?, eventType: String) {
        val workerGroup = "_"
        // Joins the same parts with an underscore, so the tag matches the work name built in
        // logIssueDownloadStatus.
        val uniqueWorkName = "StatsEventWorker${workerGroup}${issueId}${workerGroup}${eventType}"
        Timber.d("StatsEventWorker - scheduleJob=$uniqueWorkName")
        val workerData =
            Data.Builder()
                .putString("eventType", eventType)
                .putString("issueId", issueId)
                .build()

        // The job stays pending until a connected network is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workerNetworkConnect = OneTimeWorkRequestBuilder<StatsEventWorker>()
            .addTag(uniqueWorkName)
            .setConstraints(constraints)
            .setInputData(workerData)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()

        // REPLACE cancels any unfinished work already enqueued under this name before enqueuing
        // the new request.
        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.REPLACE,
            workerNetworkConnect
        )
    }
}
