/*
 * Collects non-null events from PushEventBus and passes each to a MainEventCollector of kind 0
 * until the calling coroutine is cancelled.
 */
package app.common

import app.events.PushEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

class PushEventSubscriber(private val fragment: MainBaseFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        PushEventBus.pushEvent.filterNotNull().collect(MainEventCollector(
            scope = scope,
            fragment = fragment,
            kind = 0
        ))
    }
}
