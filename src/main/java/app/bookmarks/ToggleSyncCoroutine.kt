/*
 * Suspending extension setSyncEnabled that reloads local bookmarks through the presenter with the
 * flag fixed to false.
 */
package app.bookmarks

suspend fun BookmarksFragment.setSyncEnabled() {

    bookmarksPresenter.loadLocalBookmarks(false)

}
