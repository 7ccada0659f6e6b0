package app.common

import app.adapters.ConnectivityRunnable
import app.dispatch3.MainNavigationCollector
import app.events.NavigationHolder
import at.apa.pdfwlclient.ui.main.MainActivity

class EventSubscribeTask(private val activity: MainActivity) {
    suspend fun run() {
        // Collects navigation events until the calling coroutine is cancelled, so this call does
        // not return on its own.
        NavigationHolder.events.collect(ConnectivityRunnable(MainNavigationCollector(activity), 2))
    }
}
