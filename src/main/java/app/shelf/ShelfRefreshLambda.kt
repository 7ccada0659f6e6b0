/*
 * Ends a load that brings no issues. With loadMore it stops a running pull-to-refresh spinner, and
 * otherwise it calls hideRootView on the view.
 */
package app.shelf

internal suspend fun shelfRefreshLambda(
    loadMore: Boolean,
    viewRef: GridShelfPresenter
) {
    if (loadMore) {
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
