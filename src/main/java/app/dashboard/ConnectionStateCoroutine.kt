package app.dashboard

import kotlinx.coroutines.flow.filterNotNull
import state.AppDispatchers

/**
 *  Collects the shared connection state for the given widget view
 *
 *  @param owner widget view whose collector receives the values
 */
class ConnectionStateCoroutine(
    private val owner: BaseWidgetView,
    ) {
    /**
     * Suspends while the collection runs; cancelling the caller stops it.
     */
    suspend fun run() = AppDispatchers.connectionState.filterNotNull().collect(
        WidgetEventCollector(owner, 0)
    )
}
