/*
 * Suspending extension toggleSync that reloads local bookmarks through the presenter, passing the
 * given flag through.
 */
package app.bookmarks

suspend fun BookmarksFragment.toggleSync(syncEnabled: Boolean) {

    bookmarksPresenter.loadLocalBookmarks(syncEnabled)

}
