/*
 * Suspending fragment extension that hands the selected items to
 * bookmarksPresenter.deleteBookmarks.
 */
package app.bookmarks

import app.push.BookmarkItem

suspend fun BookmarksFragment.deleteSelectedBookmarks(selectedBookmarks: ArrayList<BookmarkItem>) {

    bookmarksPresenter.deleteBookmarks(selectedBookmarks)

}
