/*
 * Calls loadIssue for the given issue on each connection-state emission, suspending for as long as
 * that flow is collected.
 */
package app.articles

import kotlinx.coroutines.CoroutineScope
import state.AppDispatchers

class LoadIssueJob(private val viewModel: ArticleTilesViewModel, private val issueId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppDispatchers.connectionState.collect {
            viewModel.loadIssue(issueId)
        }
    }
}
