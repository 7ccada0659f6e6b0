package app.issues2

import app.events.IssueEventHub
import app.flow.ForwardingCollector

class ActiveStatusLauncher(private val owner: IssueItemAdapter) {

    suspend fun launch() {
        // Suspends until the flow completes, feeding each value to a mode 0 collector through
        // ForwardingCollector.
        IssueEventHub.connectionStateFlow.collect(ForwardingCollector(IssueEventCollector(owner, 0), 2))
    }
}
