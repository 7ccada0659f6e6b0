/*
 * Suspends while feeding every EventBus event to a mode 1 collector.
 */
package app.issues2

import app.events.EventBus

class IssueEventsLauncher(private val owner: IssueItemAdapter) {

    suspend fun launch() {
        EventBus.events.collect(IssueEventCollector(owner, 1))
    }
}
