/*
 * Refreshes the navigation drawer from the application features stored in the database and from
 * client settings. It toggles menu items, shows the notice text, and adds configured and
 * development entries. The expanded flag selects the notice variant and gates the bookshelf item.
 */
package app.common

import android.text.SpannedString
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity

class MainMenuUpdater(
    private val activity: MainActivity,
    private val expanded: Boolean,
    private val infoView: TextView,
) {
    suspend fun update() {
        val features = activity.dataManager.databaseHelper.getApplicationFeatures()

        // Hide Archiv when not available
        val isEnableArchive: Boolean? = features?.isNativeIAPEnabled
        // Archive shows only when the feature flag is true and client settings enable it; missing
        // features count as false.
        activity.binding.navigationView.menu.findItem(R.id.menu_archiv)
            .isVisible = (isEnableArchive ?: false) && activity.clientSettingsHolder.clientSettings.enableArchive

        // hide Sync when not available
        val isVoucherEnabled: Boolean? = features?.isVoucherEnabled
        // The sync item is hidden unless features report vouchers enabled; null features hide it.
        activity.binding.navigationView.menu.findItem(R.id.menu_editions_sync).isVisible = isVoucherEnabled ?: false

        // display info text
        val info: SpannedString? = activity.mainPresenter.buildNoticeText(expanded)
        // A null notice leaves the info view untouched; it is made visible here but never hidden.
        if (info != null) {
            infoView.text = info
            infoView.visibility = View.VISIBLE
        }

        // Impressum und Infos abrufen
        activity.binding.navigationView.menu.findItem(R.id.menu_impressum)?.isVisible = activity.clientSettingsHolder.clientSettings.infoLinkUrl.isNotEmpty() || activity.clientSettingsHolder.clientSettings.imprintLinkUrl.isNotEmpty()

        val menuEntries = activity.clientSettingsHolder.clientSettings.menuEntries
        // Configured entries are handed to populateMenu with the drawer menu; a null list skips
        // the call.
        if (menuEntries != null) {
            MainActivity.populateMenu(activity, menuEntries, activity.binding.navigationView.menu)
        }

        // handle shelf
        if (expanded) {
            val shelfLink = activity.clientSettingsHolder.clientSettings.rightShelfWebLink
            // Changes only when expanded, a shelf link exists and the item is found; an empty URL
            // hides the item, yet its icon and title still update.
            if (shelfLink != null) {
                val menuItemBookshelf: MenuItem? = activity.binding.navigationView.menu.findItem(R.id.menu_bookshelf)
                if (menuItemBookshelf != null) {
                    menuItemBookshelf.isVisible = shelfLink.url.isNotEmpty()
                    val drawable = activity.mainPresenter.loadWeblinkMenuIcon(shelfLink.iconUrl)
                    menuItemBookshelf.icon = drawable
                    menuItemBookshelf.title = shelfLink.title
                }
            }
        }

        // developer menu
        if (activity.loginHelper.isNewsLoginSupported()) {
            val menu = activity.binding.navigationView.menu
            // Each call adds a fresh DEVELOPMENT submenu in group 9990 with orders 9991 to 9994,
            // so repeated updates add it again.
            val subMenuDev = menu.addSubMenu(
                9990, 9990, 9990, "DEVELOPMENT"
            )
            subMenuDev.add(9990, R.id.menu_downloadTest, 9991, "Show Device-Infos")
            subMenuDev.add(9990, R.id.menu_dialogTest, 9992, "OAuth2 Debug")
            subMenuDev.add(9990, R.id.menu_clientSettingsTest, 9993, "Client Settings Test")
            subMenuDev.add(
                9990, R.id.menu_notificationTest, 9994, "Notification Test"
            )
        }
    }
}
