/*
 * Collects the shared connection state from IssueEventHub through a ConnectivityRunnable that
 * wraps a progress collector for one issue, suspending for as long as collection runs.
 */
package app.sylanex

import app.events.IssueEventHub
import app.net.ConnectivityRunnable

class IssueCollectionCoroutine(private val issueId: String, private val presenter: PdfPresenter): CancelableCoroutine<Unit> {
    override suspend fun run() {
        IssueEventHub.connectionState.collect(ConnectivityRunnable(IssueProgressCollector(issueId, presenter)))
    }
}
