package app.dashboard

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
    suspend fun run() = AppDispatchers.connectionState.collect(
        WidgetEventCollector(owner)::invoke
    )
}
