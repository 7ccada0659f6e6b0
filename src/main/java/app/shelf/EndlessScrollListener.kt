/*
 * Requests the next page once the last visible row comes within visibleThreshold rows of the
 * list's end, unless the callback is already loading or has ended.
 */
package app.shelf

import app.paging.InfiniteCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val infiniteCallback: InfiniteCallback,
    private val visibleThreshold: Int,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (infiniteCallback.isLoading || infiniteCallback.isEnded) return

        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val totalItems = layoutManager.itemCount
        // With 20 items and row 15 last visible, 20 - 1 - 15 = 4 rows remain, which triggers a
        // load when visibleThreshold is 4 or more.
        val remainingItems = totalItems - 1 - lastVisible

        if (remainingItems <= visibleThreshold) {
            Timber.d("LoadMore triggered at position=$lastVisible, total items: $totalItems")

            if (!infiniteCallback.isEnded) {
                // Setting isLoading before onLoadMore makes later scroll events return at the
                // first check.
                infiniteCallback.isLoading = true
                infiniteCallback.onLoadMore(infiniteCallback.nextPage)
            }
        }
    }
}
