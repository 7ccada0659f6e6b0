/*
 * Makes a web link's URL absolute through the activity's URL helper and opens it in the in-app
 * browser, honoring the link's internal-navigation flag.
 */
package app.common

import at.apa.pdfwlclient.ui.main.MainActivity
import app.model.api.WebLink
import app.util.UrlHelper

class DocumentLoadTask(private val activity: MainActivity, private val webLink: WebLink) {
    suspend fun run() {
        val uh = activity.urlHelper
        val absoluteUrl = activity.urlHelper.getAboUserWebsiteUrl(webLink.url)
        UrlHelper.openInternalUrlInAppBrowser(uh, activity, absoluteUrl, webLink.showInternalNavigation)
    }
}
