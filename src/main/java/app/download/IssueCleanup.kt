/*
 * Resumes the paused items of the issue's content group, then starts the loader.
 */
package app.download

internal suspend fun IssueLoader.issueCleanup(issueId: String) {
    pauseOrResumeItemsForContentGroups(
        groupId = issueId,
        pause = false,
    )
    start()
}
