/*
 * Applies a loaded page of shelf issues to the grid fragment behind the presenter's view. With
 * loadMore it appends the page, and otherwise it replaces the list, updating the pagination state
 * in both cases. After that, a refresh stops the pull-to-refresh spinner, while any other load
 * calls hideRootView.
 */
package app.shelf

import android.view.View
import timber.log.Timber
import app.model.api.ShelfIssuesResponse
import app.util.ViewHelper
import app.util.logDebug

internal suspend fun shelfIssuesLambda(
    loadMore: Boolean,
    viewRef: GridShelfPresenter,
    result: ShelfIssuesResponse,
    page: Int,
    refresh: Boolean
) {
    if (loadMore) {
        viewRef.view?.let {
            val fragment: GridShelfFragment = it as GridShelfFragment
            Timber.d("GridShelfFragment -> addIssues, page=$page")
            fragment.let {
                val items = result.issueResponse
                it.adapter.issues.addAll(items)
                // The insert position is page times pageSize plus one. For example, with page 2
                // and pageSize 15 the new items are reported from position 31.
                it.adapter.notifyItemRangeInserted(page * it.pageSize + 1, items.size)
                it.paginationState?.let { paging ->
                    paging.currentPage++
                    paging.isLoading = false
                    // A missing shelfPage counts as having no next page, so paging stops.
                    if (!(result.shelfPage?.isHasNext ?: false)) {
                        paging.isLastPage = true
                        paging.isLoading = false
                    }
                }
            }
        }
    } else {
        viewRef.view?.let {
            val fragment: GridShelfFragment = it as GridShelfFragment
            Timber.d("GridShelfFragment -> showIssues")
            fragment.let {
                it.adapter.setItems(result.issueResponse.toMutableList())
                it.adapter.notifyDataSetChanged()

                it.paginationState?.let { paging ->
                    paging.currentPage = 1
                    paging.isLoading = false
                    paging.isLastPage = false
                    if (!(result.shelfPage?.isHasNext ?: false)) {
                        paging.isLastPage = true
                        paging.isLoading = false
                    }
                }

                // An empty result shows the no-content layout for the grid shelf. Otherwise that
                // layout is hidden.
                if (it.adapter.issues.size == 0) {
                    it.hideRootView()
                    ViewHelper.bindEmptyState(
                        it.binding.nocontentContent.root,
                        "NOCONTENT_TYPE_GRIDSHELF"
                    )
                    it.binding.nocontentContent.root.visibility = View.VISIBLE
                } else {
                    it.binding.nocontentContent.root.visibility = View.GONE
                }
            }
        }
    }

    if (refresh) {
        viewRef.view?.let {
            val fragment: GridShelfFragment = it as GridShelfFragment
            if (fragment.binding.refreshLayout.isRefreshing()) {
                fragment.binding.refreshLayout.setRefreshing(false)
            }
        }
    } else {
        viewRef.view?.let {
            it.hideRootView()
        }
    }
}
