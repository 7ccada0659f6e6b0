/*
 * Asks the owner's subscription state to log the user out on the backend.
 */
package app.util

class RefreshJob(private val owner: UrlHelper) {
    suspend fun run() {
        owner.subscriptionState.logoutUserOnBackend()
    }
}
