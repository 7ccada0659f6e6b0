/*
 * Suspending extension that has the presenter fetch issues, forcing a refresh when asked.
 */
package ui.myissues

suspend fun MyIssuesFragment.loadIssues(refresh: Boolean) {
    myIssuesPresenter.fetchIssues(refresh)
}
