/*
 * Loads the first page of issues for the selected date, optionally forcing a reload, then requests
 * the minimum issue date only while the fragment's archiveDate is empty.
 */
package app.shelf

import timber.log.Timber

internal suspend fun GridShelfFragment.loadShelf(forceReload: Boolean) {
    Timber.d("GridShelfFragment -> getIssues")

    val issuesPage = gridShelfPresenter.getIssuesPage(
        isOpenedFromDashboard = isOpenedFromDashboard,
        rowConfigId = rowConfigId,
        page = 0,
        pageSize = pageSize,
        archiveDate = selectedDate,
    )
    gridShelfPresenter.getIssues(issuesPage, page = 0, isLoadMore = false, forceReload = forceReload)

    if (archiveDate.isEmpty()) {
        gridShelfPresenter.getMinIssueDate(
            isFromDashboard = isOpenedFromDashboard,
            rowConfigId = rowConfigId,
        )
    }
}
