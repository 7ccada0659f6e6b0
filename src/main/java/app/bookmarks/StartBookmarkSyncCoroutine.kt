/*
 * Suspending fragment extension that only calls bookmarkSyncHelper.getBookmarksChangeTime and
 * returns nothing.
 */
package app.bookmarks

suspend fun BookmarksFragment.startBookmarkSync() {

    bookmarkSyncHelper.getBookmarksChangeTime()
}
