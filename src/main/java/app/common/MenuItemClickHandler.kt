/*
 * Opens a web link menu item's URL in the in-app browser or externally, depending on openInternal,
 * and reports the click as not handled.
 */
package app.common

import android.view.MenuItem
import app.model.api.WebLinkMenuItem
import at.apa.pdfwlclient.ui.main.MainActivity
import app.util.UrlHelper

/* Click listener for a web link menu item. */
class MenuItemClickHandler(
    val mi: WebLinkMenuItem,
    val ma: MainActivity,
    val url: String
) : MenuItem.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (mi.openInternal) {
            ma.urlHelper
                .let { UrlHelper.openInternalUrlInAppBrowser(it, ma, url, false) }
        }
        else {
            ma.urlHelper
                .openExternalUrl(ma, url) {}
        }
        return false
    }
}
