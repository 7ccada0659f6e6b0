/*
 * The shared flow has no replay and no buffer. post therefore suspends until every current
 * collector has taken the event; with no collector, it returns at once and the event is lost.
 */
package app.events

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * The app-wide issue event bus: post sends an IssueEvent to every collector of events at that
 * moment (nothing is replayed to later collectors); subscribe collects only the events of one type.
 */
object EventBus {

    private val mutableEvents = MutableSharedFlow<IssueEvent>()

    val events: SharedFlow<IssueEvent> = mutableEvents.asSharedFlow()

    suspend fun post(event: IssueEvent) {
        mutableEvents.emit(event)
    }

    /**
     * Never completes normally, since collecting a shared flow does not end.
     */
    suspend inline fun <reified T : IssueEvent> subscribe(collector: FlowCollector<T>) {
        events.filterIsInstance<T>().collect(collector)
    }
}
