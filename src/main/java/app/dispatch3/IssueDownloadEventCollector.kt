/*
 * Routes issue events to the handler that IssueDownloadManager keeps for each issue in
 * currentlyRunningDownloads, keyed by issue id. A failed or fully downloaded issue gets its
 * callback and then leaves the map; a readable one gets onIssueReadable and stays. Events for
 * issues with no handler are only logged. target must be the IssueDownloadManager.
 */
package app.dispatch3

import app.events.DownloadFailedEvent
import app.events.FullyDownloadedEvent
import app.events.IsReadableEvent
import app.events.IssueEvent
import app.issue.open.IssueDownloadManager
import timber.log.Timber
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands the download events of an issue to the handler that opens it (IssueDownloadManager). Kind 6 of the collectors R8 merged into CollectorAdapter.
 */
class IssueDownloadEventCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val event = value as IssueEvent
        val manager = target as IssueDownloadManager
        // Failed and fully downloaded events remove the entry for the issue, ending that
        // handler's tracking; a readable event keeps it, since more events for the same
        // issue can still follow.
        val handlers = manager.currentlyRunningDownloads

        // Failed and fully downloaded events carry only the id; the readable event carries the
        // whole Issue, so it is keyed by issue.id and the handler receives the issue itself.
        when (event) {
            is DownloadFailedEvent -> {
                val issueId = event.issueId
                Timber.d("IssueOpen -> Received IssueEvent.DownloadFailed event: issue=$issueId")
                val handler = handlers[issueId]
                if (handler != null) {
                    Timber.v("IssueOpen -> startDownload() - onIssueDownloadFailed()")
                    // The callback runs before the removal below, so the handler is still in the
                    // map while it runs.
                    handler.onIssueDownloadFailed()
                }
                // Removal also runs when no handler was registered; removing an absent key
                // has no effect.
                handlers.remove(issueId)
            }
            is FullyDownloadedEvent -> {
                val issueId = event.issueId
                Timber.d("IssueOpen -> Received IssueEvent.FullyDownloaded event: issue=$issueId")
                val handler = handlers[issueId]
                if (handler != null) {
                    handler.onIssueFullyDownloaded()
                }
                handlers.remove(issueId)
            }
            is IsReadableEvent -> {
                val issue = event.issue
                Timber.d("IssueOpen -> Received IssueEvent.IsReadable event: issue=${issue.id}")
                val handler = handlers[issue.id]
                if (handler != null) {
                    handler.onIssueReadable(issue)
                }
            }
            // The other issue events are not the opener's.
            else -> Unit
        }
    }
}
