/*
 * Supplies the my-issues page's toolbar menu. onCreateMenu inflates it, and onPrepareMenu tints
 * its icons in the main font colour through the fragment's activity. A tap on the sync item starts
 * the fragment's action mode.
 */
package ui.myissues

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import app.util.ViewHelper
import at.apa.pdfwlclient.R

/**
 * The my-issues page's menu (select for deletion), the my-issues branch of the menu provider R8
 * merged into app.shelf.BookmarksMenuProvider.
 */
class MyIssuesMenu(private val fragment: MyIssuesFragment) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first means a second onCreateMenu call does not add the items twice.
        menu.clear()
        menuInflater.inflate(R.menu.my_issues_menu, menu)
    }

    override fun onPrepareMenu(menu: Menu) {
        // requireActivity throws if the fragment is not attached when the menu is prepared.
        ViewHelper.tintMenuIcons(fragment.requireActivity(), menu, R.color.mainFontColor)
    }

    /**
     * Returns true only for the sync item; other items are reported as not handled.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the sync item starts the selection; other items pass through.
        if (menuItem.itemId == R.id.menuMyIssuesSync) {
                fragment.startActionMode(0)
                return true
        }
        return false
    }
}
