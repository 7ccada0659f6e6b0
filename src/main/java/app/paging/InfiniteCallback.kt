/*
 * Read by the endless list to decide whether to ask for the next page and which page that is.
 */
package app.paging

/**
 * The paging state an endless list reads (app.shelf.EndlessScrollListener): whether a page is
 * loading, whether the last page has come, which page is next, and how to ask for it.
 */
interface InfiniteCallback {
    var isLoading: Boolean
    val isEnded: Boolean
    val nextPage: Int
    fun onLoadMore(page: Int)
}
