/*
 * Turns every connection state change into a start or a stop of the issue loader. target must be
 * the app class and each value a ConnectionChangedEvent, or the casts throw.
 */
package app.dispatch3

import app.download.cancelAllDownloadTasks
import app.events.ConnectionChangedEvent
import timber.log.Timber
import at.apa.pdfwlclient.APAWlApp
import kotlinx.coroutines.flow.FlowCollector

/**
 * Starts or cancels the issue downloads as the connection state changes (APAWlApp). Kind 2 of the collectors R8 merged into CollectorAdapter.
 */
class ConnectionDownloadCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val event = value as ConnectionChangedEvent
        val app = target as APAWlApp
        Timber.d("ConnectionState -> connection state changed - $event")

        // Downloads start only when the connection is up and the server is reachable as
        // well; any other combination cancels every running download task.
        if (event.isWithInternet && event.isServerReachable) {
            app.issueLoader.start()
        } else {
            // Returns at once: the stop takes effect only when the coroutine it launches has run.
            app.issueLoader.cancelAllDownloadTasks()
        }
    }
}
