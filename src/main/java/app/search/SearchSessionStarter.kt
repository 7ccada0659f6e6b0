/*
 * Collects the app event flow and calls showNotDownloadedWarning for each SearchRefreshEvent;
 * start returns only when that flow ends.
 */
package app.search

import kotlinx.coroutines.flow.filterIsInstance
import n5.AppEvents
import n5.SearchRefreshEvent

class SearchSessionStarter constructor(
    private val presenter: SearchPresenter
) {
    suspend fun start() {
        AppEvents.events.filterIsInstance(SearchRefreshEvent::class).collect {
            presenter.showNotDownloadedWarning()
        }
    }
}
