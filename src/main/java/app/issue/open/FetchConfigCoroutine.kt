/*
 * Registers the current device id for bookmark sync, passing an empty callback.
 */
package app.issue.open

class FetchConfigCoroutine(
    private val owner: IssueOpenManager,
) {
    suspend fun run() {
        owner.bookmarkSync.registerBookmarkDevice(owner.deviceIdProvider.get()) { }
    }
}
