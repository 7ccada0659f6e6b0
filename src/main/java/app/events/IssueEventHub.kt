/*
 * Each publish replaces the whole map, slow collectors see only the newest state, and a state
 * equal to the current one is not emitted again.
 */
package app.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest download progress of the issues: the loader publishes a new PageProgressState
 * (from any thread, without suspending), the shelf, the readers and the issue lists collect events.
 * Starts with no issue tracked.
 */
object IssueEventHub {

    private val mutableEvents = MutableStateFlow(PageProgressState(emptyMap()))

    val events: StateFlow<PageProgressState> = mutableEvents.asStateFlow()

    fun publish(state: PageProgressState) {
        mutableEvents.value = state
    }
}
