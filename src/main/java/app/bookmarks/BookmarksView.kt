/*
 * Declares a single-method contract that the bookmarks screen implements.
 */
package app.bookmarks

/**
 * The bookmarks list that BookmarksRepository presents to (BookmarksFragment): it hides its root
 * view once a bookmark action has finished.
 */
interface BookmarksView {
    fun hideRootView()
}
