/*
 * Suspending wrapper that only asks the owning manager to refresh its issues.
 */
package app.issue.open

class RefreshCoroutine(
    private val owner: IssueOpenManager,
) {
    suspend fun run() {
        owner.refreshIssues()
    }
}
