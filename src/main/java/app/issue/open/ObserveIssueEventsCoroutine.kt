/*
 * Collects EventBus events into an IssueDownloadEventCollector for the given manager; run suspends
 * as long as collection lasts.
 */
package app.issue.open

import app.dispatch3.IssueDownloadEventCollector
import app.events.EventBus

class ObserveIssueEventsCoroutine(private val manager: IssueDownloadManager) {
    suspend fun run() {
        EventBus.events.collect(IssueDownloadEventCollector(manager))
    }
}
