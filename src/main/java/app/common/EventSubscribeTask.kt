/*
 * Forwards every non-null navigation event to a collector bound to the main activity, suspending
 * until collection ends.
 */
package app.common

import app.dispatch3.MainNavigationCollector
import app.events.NavigationHolder
import at.apa.pdfwlclient.ui.main.MainActivity
import kotlinx.coroutines.flow.filterNotNull

class EventSubscribeTask(private val activity: MainActivity) {
    suspend fun run() {
        NavigationHolder.events.filterNotNull().collect(MainNavigationCollector(activity))
    }
}
