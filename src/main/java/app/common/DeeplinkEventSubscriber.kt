/*
 * Collects non-null events from DeeplinkEventBus and passes each to a MainEventCollector of kind 1
 * until the calling coroutine is cancelled.
 */
package app.common

import app.events.DeeplinkEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

class DeeplinkEventSubscriber(private val fragment: MainBaseFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        DeeplinkEventBus.deeplinkEvent.filterNotNull().collect(MainEventCollector(
            scope = scope,
            fragment = fragment,
            kind = 1
        ))
    }
}
