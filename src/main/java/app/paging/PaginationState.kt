/*
 * Adapts the shelf's paging flags to InfiniteCallback, so the endless list reads them through the
 * interface. isEnded and nextPage are live views of isLastPage and currentPage. Only isLoading is
 * kept directly.
 */
package app.paging

/**
 * The grid shelf's paging: page 0 is the first load, [currentPage] the next page to ask for (the
 * shelf sets it back to 1 on a fresh list and counts it up after each appended page), and
 * [isLastPage] set once the backend reports no further page. [loadMore] asks for the next page.
 */
class PaginationState(private val loadMore: (page: Int) -> Unit) : InfiniteCallback {
    var currentPage: Int = 1
    var isLastPage: Boolean = false
    override var isLoading: Boolean = false

    override val isEnded: Boolean
        get() = isLastPage

    override val nextPage: Int
        get() = currentPage

    /**
     * Forwards the page number unchanged to the constructor's lambda. Setting isLoading or
     * counting currentPage up is left to the caller.
     */
    override fun onLoadMore(page: Int) = loadMore(page)
}
