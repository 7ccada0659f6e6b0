/*
 * Supplies the bookmarks screen's options menu as a MenuProvider. onCreateMenu replaces any
 * existing items with the inflated bookmarks menu. onPrepareMenu shows or hides the sync-related
 * items by the fragment's login state and then tints the icons. onMenuItemSelected hands each
 * chosen item to the fragment, and it launches the suspending sync calls in the fragment's
 * lifecycle scope. Every value is read from the wrapped fragment at call time, so the menu picks
 * up login changes whenever it is prepared again.
 */
package app.bookmarks

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch

/**
 * The bookmarks page's menu (refresh, sync, fetch, upload), the bookmarks branch of the menu
 * provider R8 merged into app.shelf.BookmarksMenuProvider.
 */
internal class BookmarksMenu(private val fragment: BookmarksFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first keeps the items from being added a second time when the menu is created
        // again on the same Menu.
        menu.clear()
        menuInflater.inflate(R.menu.bookmarks_menu, menu)
    }

    override fun onPrepareMenu(menu: Menu) {
        // Login state is read once and drives all four sync items alike. The sync
        // action-mode item is not toggled here.
        val isLoggedIn = fragment.loginHelper.isLoggedIn()
        ViewHelper.setItemVisible(menu.findItem(R.id.menuBookmarksRefresh), isLoggedIn)
        ViewHelper.setItemVisible(menu.findItem(R.id.menuBookmarksResumeSync), isLoggedIn)
        ViewHelper.setItemVisible(menu.findItem(R.id.menuBookmarksFetch), isLoggedIn)
        ViewHelper.setItemVisible(menu.findItem(R.id.menuBookmarksUpload), isLoggedIn)
        ViewHelper.tintMenuIcons(fragment.requireActivity(), menu, R.color.mainFontColor)
    }

    /**
     * Always returns true, so every item is reported as handled, including ids no branch matches.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuBookmarksSync -> fragment.startActionMode(0)
            R.id.menuBookmarksRefresh -> fragment.loadBookmarks(true)
            // Resume sync starts without the user id check that fetch and upload make.
            R.id.menuBookmarksResumeSync -> fragment.lifecycleScope.launch { fragment.resumeSync() }
            // Fetch and upload start only when a non-empty user id is stored.
            R.id.menuBookmarksFetch -> if (fragment.preferencesHelper.getAbonummer().isNotEmpty()) {
                // The fragment's lifecycleScope ties the suspending call to the fragment's
                // lifecycle, so the call is cancelled when that lifecycle is destroyed.
                fragment.lifecycleScope.launch { fragment.fetchBookmarks() }
            }
            R.id.menuBookmarksUpload -> if (fragment.preferencesHelper.getAbonummer().isNotEmpty()) {
                fragment.lifecycleScope.launch { fragment.uploadBookmarks() }
            }
        }
        return true
    }
}
