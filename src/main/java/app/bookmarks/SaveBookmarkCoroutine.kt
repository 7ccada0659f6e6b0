/*
 * Suspending fragment extension that forwards the key and item to
 * bookmarksRepository.fetchAndUpdateBookmark.
 */
package app.bookmarks

import app.push.BookmarkItem

suspend fun BookmarksFragment.saveBookmark(bookmarkKey: String, bookmarkItem: BookmarkItem) {

    bookmarksRepository.fetchAndUpdateBookmark(bookmarkKey, bookmarkItem)

}
