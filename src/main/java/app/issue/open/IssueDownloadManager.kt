package app.issue.open

import app.data2.DataManager
import app.download.IssueLoader
import timber.log.Timber
import app.stats.StatsWrapperIssue
import app.stats.StatisticsManager
import app.util.Measure
import app.util.MeasureType
import app.util.logDebug
import at.apa.external.statistic.shared.StatsEvent
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This class downloads an issue and propagates status updates. If the caller wants to be informed about the progress
 * he has to pass an [IssueOpenHandler] via [download].
 */
class IssueDownloadManager(
    private val issueRepository: DataManager,
    private val eventSink: StatisticsManager,
    private val downloadService: IssueLoader
) {
    /**
     * Single event observer shared by all downloads; started lazily on the first download.
     */
    private var downloadJob: Job? = null

    /**
     * Synchronized because downloads may be registered from different coroutines; insertion order
     * is preserved.
     */
    val currentlyRunningDownloads: MutableMap<String, IssueOpenHandler?> =
        Collections.synchronizedMap(LinkedHashMap())

    /**
     * Starts the download of an issue. Depending the status the currentIssue is propagated via the IssueEventBus
     * and/or the given handler.
     *
     * @param downloadInfoWrapper wraps the information for downloading an issue
     * @param handler propagates the download status (can be null)
     */
    suspend fun download(
        downloadInfoWrapper: DownloadInfoWrapper,
        handler: IssueOpenHandler?
    ) {
        val issueDetails = downloadInfoWrapper.issueDetailsResponseWrapper
        val fromBackgroundPush = downloadInfoWrapper.fromBackgroundPush
        Timber.d("IssueOpen -> download(${issueDetails.issue.issueId})")
        Timber.d("IssueOpen -> download(downloadInfoWrapper: $downloadInfoWrapper)")

        with(issueDetails.issue) {
            // Timing starts before any work so the overall split covers preparation and download.
            Measure.start(issueId)
            Measure.startSplit(MeasureType.Overall, issueId, issueId)

            // Registered before the observer starts so an early event for this issue can find its
            // handler; a null handler is stored too, and a repeated id replaces the earlier
            // handler.
            currentlyRunningDownloads[this.issueId] = handler

            // Check-then-set is not atomic; two concurrent first calls could each launch an
            // observer.
            if (downloadJob == null) {
                Timber.d("IssueOpen -> Start observing IssueEvents")
                // The scope is not tied to any lifecycle, so the observer keeps running after
                // callers go away.
                downloadJob = CoroutineScope(Dispatchers.Main).launch {
                    ObserveIssueEventsCoroutine(this@IssueDownloadManager).run()
                }
            }

            // Prepares the issue record before loading, so the loader works on the prepared issue
            // rather than the raw response.
            val currentIssue = issueRepository.mapIssueDetails(issueDetails, fromBackgroundPush)

            Timber.d("IssueOpen -> Start download of issue: ${currentIssue.contentGroup!!.groupId}")

            // Background push downloads send another statistics event than user-started ones; the
            // loader takes both the same way (mapIssueDetails put the background flag on the items).
            if (fromBackgroundPush) {
                downloadService.startDownloadFromBackgroundWorker(currentIssue)
                eventSink.sendStatistic(
                    StatsWrapperIssue(
                        StatsEvent.IssueBackgroundDownloadBegins,
                        currentIssue.contentGroup!!.groupId,
                        currentIssue.contentGroup!!.mutation
                    )
                )
            } else {
                downloadService.startDownloadFromBackgroundWorker(currentIssue)

                eventSink.sendStatistic(
                    StatsWrapperIssue(
                        StatsEvent.IssueDownloadBegins,
                        currentIssue.contentGroup!!.groupId,
                        currentIssue.contentGroup!!.mutation
                    )
                )
            }
        }
    }
}
