package app.di

import at.apa.pdfwlclient.APAWlApp
import kotlinx.coroutines.flow.filterNotNull
import state.AppDispatchers
import timber.log.Timber

/**
 * Runs the startup connectivity work: it collects AppDispatchers.connectionState for the
 * application (the collector app/dispatch3/CollectorAdapter holds as its kind 2) and starts the
 * issue downloads while the device is online and the backend reachable, cancelling them otherwise.
 */
class StartupCoroutine(private val app: APAWlApp)  {
    suspend operator fun invoke() {
        AppDispatchers.connectionState.filterNotNull().collect { event ->
            Timber.d("ConnectionState -> connection state changed - $event")
            // Downloads start only when the connection is up and the backend answers as well; any
            // other combination cancels every running download task.
            if (event.isWithInternet && event.isServerReachable) {
                app.issueLoader.startDownloadTasks(true)
            } else {
                app.issueLoader.cancelAllDownloadTasks()
            }
        }
    }
}
