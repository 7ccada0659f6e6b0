package app.di

import at.apa.pdfwlclient.APAWlApp
import app.dispatch3.ConnectionDownloadCollector
import kotlinx.coroutines.flow.filterNotNull
import state.AppDispatchers

/**
 * Runs the startup connectivity work: the application's collector (ConnectionDownloadCollector)
 * collects AppDispatchers.connectionState, null states left out.
 */
class StartupCoroutine(private val app: APAWlApp)  {
    suspend operator fun invoke() {
        AppDispatchers.connectionState.filterNotNull().collect(ConnectionDownloadCollector(app))
    }
}
