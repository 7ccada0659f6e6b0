/*
 * Reloads the shelf from page 0 for a given archive date instead of the fragment's selected date,
 * as a non-append load.
 */
package app.shelf

internal suspend fun GridShelfFragment.refresh(archiveDate: String) {
    val issuesPage = gridShelfPresenter.getIssuesPage(
        isOpenedFromDashboard = isOpenedFromDashboard,
        rowConfigId = rowConfigId,
        page = 0,
        pageSize = pageSize,
        archiveDate = archiveDate,
    )
    gridShelfPresenter.getIssues(issuesPage, page = 0, isLoadMore = false, forceReload = false)
}
