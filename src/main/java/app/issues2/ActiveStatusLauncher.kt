package app.issues2

import app.events.IssueEventHub

class ActiveStatusLauncher(private val owner: IssueItemAdapter) {

    suspend fun launch() {
        // Suspends while collecting (a StateFlow never completes), feeding each download progress
        // state to a mode 0 collector.
        IssueEventHub.events.collect(IssueEventCollector(owner, 0))
    }
}
