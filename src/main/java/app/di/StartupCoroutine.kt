package app.di

import at.apa.pdfwlclient.APAWlApp
import app.connectivity.ConnectivityRunnable
import app.coroutines.AppDispatchers
import app.dispatch3.ConnectionDownloadCollector

/**
 * Runs the startup connectivity work by handing a runnable built around the application to
 * AppDispatchers.connectionState.
 */
class StartupCoroutine(private val app: APAWlApp)  {
    suspend operator fun invoke() {
        AppDispatchers.connectionState.b(ConnectivityRunnable(ConnectionDownloadCollector(app), 2))
    }
}
