/*
 * Loads a further page of shelf issues for the selected archive date and hands it to the presenter
 * as an appended load without forcing a reload.
 */
package app.shelf

import timber.log.Timber

internal suspend fun GridShelfFragment.loadMore(page: Int) {
    Timber.d("GridShelfFragment -> loadMore, page=$page")
    val issuesPage = gridShelfPresenter.getIssuesPage(
        isOpenedFromDashboard = isOpenedFromDashboard,
        rowConfigId = rowConfigId,
        page = page,
        pageSize = pageSize,
        archiveDate = selectedDate,
    )
    gridShelfPresenter.getIssues(issuesPage, page, isLoadMore = true, forceReload = false)
}
