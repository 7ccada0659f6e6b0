/*
 * Builds an IssueDetailsLoader for one issue id from the data manager and app config, runs it
 * through the data manager's runWithContext and returns its untyped result.
 */
package app.issue.open

import app.data2.IssueDetailsLoader

class LoadIssueCoroutine(
    private val owner: IssueOpenManager,
    private val issueId: String,
) {
    suspend fun run(): Any? {
        val repository = owner.dataManager
        return repository.runWithContext(
            IssueDetailsLoader(
                service = repository,
                config = owner.appConfig,
                issueId = issueId,
            ),
        )
    }
}
