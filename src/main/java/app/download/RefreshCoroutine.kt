/*
 * Runs the pause-or-resume step for the issue with true, then starts the loader only if asked.
 */
package app.download

suspend fun IssueLoader.refreshCoroutine(issueId: String, addToItemLoader: Boolean) {
    pauseOrResumeItemsForContentGroups(issueId, true)
    if (addToItemLoader) {
        start()
    }
}
