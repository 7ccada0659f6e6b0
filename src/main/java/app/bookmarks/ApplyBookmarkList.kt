/*
 * Puts a loaded bookmark list into the fragment's adapter and empty state, then stops the refresh
 * spinner on refresh or otherwise calls hideRootView.
 */
package app.bookmarks

import app.push.BookmarkItem

internal suspend fun applyBookmarkList(
    presenter: BookmarksRepository,
    bookmarkList: List<BookmarkItem>,
    isRefresh: Boolean,
) {
    (presenter.view as BookmarksFragment?)?.run {
        bookmarksAdapter.items = ArrayList<Any>(bookmarkList)
        bookmarksAdapter.notifyDataSetChanged()
        updateEmptyView()
    }
    if (isRefresh) {
        (presenter.view as BookmarksFragment?)?.run { stopRefreshing() }
    } else {
        presenter.view?.hideRootView()
    }
}
