/*
 * Builds, each time it is invoked, a main-thread coroutine that collects one event stream for the
 * reader presenter and hands each value to a collector bound to this issue. Any kind other than 0
 * collects the issue events.
 */
package app.sylanex

import app.events.EventBus
import app.events.IssueEventHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts one of the reader's event collectors for its issue on the main thread: kind 0 the
 * download progress (IssueProgressCollector), kind 1 the issue events (IssueEventCollector).
 */
class PresenterEventListener(
    private val issueId: String,
    private val presenter: PdfPresenter,
    private val kind: Int,
) : () -> Job {
    /**
     * Each call makes a new scope and job, so the caller must keep the returned Job and cancel it
     * to stop collecting.
     */
    override fun invoke(): Job = CoroutineScope(Dispatchers.Main).launch {
        if (kind == 0) {
            IssueEventHub.events.collect(IssueProgressCollector(issueId, presenter))
        } else {
            EventBus.events.collect(IssueEventCollector(issueId, presenter))
        }
    }
}
