/*
 * Passes the menu item, and whether archiveDate is non-empty, to the presenter's visibility
 * update.
 */
package app.shelf

import android.view.MenuItem

suspend fun GridShelfFragment.updateArchiveMenuItem(menuItem: MenuItem) {
    gridShelfPresenter.updateMenuItemVisibility(menuItem, archiveDate.isNotEmpty())
}
