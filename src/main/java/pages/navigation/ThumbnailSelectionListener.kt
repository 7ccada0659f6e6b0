/*
 * A fun interface, so a lambda taking an issue id and a page can implement it.
 */
package pages.navigation

import app.navigation.NavigationPage

/** Hears which page thumbnail of an issue was tapped. */
internal fun interface ThumbnailSelectionListener {
    fun onItemClick(issueId: String, page: NavigationPage)
}
