/*
 * Switches to the main thread and hands the paid-content url with the pending provider, redirect
 * and client id to AuthenticationNavigation, which works with the fragment and its activity.
 */
package app.dashboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResolveAuthUrlTask(
    private val url: String,
    private val dashboard: BaseWidgetView,
) {
    suspend fun execute(
        pendingProvider: String?,
        pendingRedirect: String?,
        pendingClientId: String?,
    ) {
        withContext(Dispatchers.Main) {
            AuthenticationNavigation(
                url,
                dashboard,
                pendingProvider,
                pendingRedirect,
                pendingClientId,
            ).execute()
        }
    }
}
