/*
 * Supplies the options menu for three host fragments, picked by the integer kind that every
 * callback switches on: 0 for GridShelfFragment, 1 for DashboardFragment and 2 for
 * LiveContentWebViewFragment. Each branch casts target to the matching type, so a mismatched pair
 * throws ClassCastException, and a kind outside 0 to 2 leaves the menu untouched. The menu system
 * calls onCreateMenu to inflate, onPrepareMenu to set visibility and tint, and onMenuItemSelected
 * to route taps.
 */
package app.shelf

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import app.common.MainBaseFragment
import at.apa.pdfwlclient.R
import app.livecontent.LiveContentWebViewFragment
import app.util.UrlHelper
import app.util.ViewHelper
import app.util.showFragmentSnackbarResource
import dashboard.DashboardFragment
import kotlinx.coroutines.launch

/**
 * Menu provider shared by several fragments. [kind] selects the host fragment:
 * 0 grid shelf, 1 dashboard, 2 live content (the personal tab's pages have their own:
 * app.bookmarks.BookmarksMenu, ui.myissues.MyIssuesMenu).
 */
internal class BookmarksMenuProvider(
    private val target: MainBaseFragment,
    private val kind: Int,
) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Kind 0 inflates on top of whatever the menu already holds, while kinds 1 and 2 clear it
        // first so only their own items remain.
        when (kind) {
            0 -> {
                menuInflater.inflate(R.menu.ebook_library_grid_menu, menu)
            }
            1 -> {
                menu.clear()
                menuInflater.inflate(R.menu.dashboard_menu, menu)
            }
            2 -> {
                menu.clear()
                menuInflater.inflate(R.menu.livecontent_view_menu, menu)
            }
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        when (kind) {
            0 -> {
                val fragment = target as GridShelfFragment
                val item = menu.findItem(R.id.menuPickDate)
                if (item != null) {
                    // The archive item is updated in a coroutine on the fragment's lifecycle
                    // scope, so the change lands after onPrepareMenu returns; nothing is launched
                    // when the menu has no such item.
                    fragment.lifecycleScope.launch { fragment.updateArchiveMenuItem(item) }
                }
                ViewHelper.tintMenuIcons(fragment.requireActivity(), menu, R.color.mainFontColor)
            }
            1 -> {
                val fragment = target as DashboardFragment
                // The region button shows only when the DASHBOARD_SHOWS_REGION_BUTTON asset
                // property reads as true; an absent property falls back to "false" and hides it.
                ViewHelper.setItemVisible(
                    menu.findItem(R.id.menuRegionActivity),
                    fragment.assetsHelper.getPropertyAsBoolean("DASHBOARD_SHOWS_REGION_BUTTON", "false"),
                )
                ViewHelper.tintMenuIcons(fragment.requireActivity(), menu, R.color.mainFontColor)
            }
            2 -> {
                val fragment = target as LiveContentWebViewFragment
                // The open-externally item is hidden while the client settings report
                // liveContentHideOpenExternal.
                ViewHelper.setItemVisible(
                    menu.findItem(R.id.menuLiveContentOpenExternally),
                    !fragment.clientSettingsHelper.settings.liveContentHideOpenExternal,
                )
                val webView = fragment.webView
                // Navigation icons are updated against the fragment's current web view each time
                // the menu is prepared.
                ViewHelper.updateWebNavigationIcons(webView, menu)
                ViewHelper.tintMenuIcons(fragment.requireActivity(), menu, R.color.mainFontColor)
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as GridShelfFragment
                when (menuItem.itemId) {
                    R.id.menuPickDate -> fragment.openDatePicker()
                    // The home button finishes the whole host activity.
                    android.R.id.home -> fragment.requireActivity().finish()
                }
            }
            1 -> {
                val fragment = target as DashboardFragment
                if (menuItem.itemId == R.id.menuRegionActivity) {
                    fragment.startActivity(
                        Intent(fragment.requireActivity(), RegionsActivity::class.java),
                    )
                }
            }
            2 -> {
                val fragment = target as LiveContentWebViewFragment
                when (menuItem.itemId) {
                    R.id.menuLiveContentRefresh -> {
                        // Subscribers get a fresh load; anyone else gets a snackbar, and the web
                        // view is replaced with a no-subscription page.
                        if (fragment.isSubscribed) {
                            fragment.onLoadStarted()
                        } else {
                            fragment.showFragmentSnackbarResource(R.string.live_content_refresh_old_page)
                                .show()

                            // The page is built by inserting the livecontent_nosubscription_html
                            // string into the livecontent_nosubscription_content template.
                            val data = String.format(
                                fragment.requireActivity().resources.getString(R.string.livecontent_nosubscription_content),
                                fragment.resources.getString(R.string.livecontent_nosubscription_html),
                            )
                            fragment.webView.loadData(data, "text/html", "utf-8")
                        }
                    }
                    // The history checks make a tap at either end of the history do nothing.
                    R.id.navigation_back -> if (fragment.webView.canGoBack()) fragment.webView.goBack()
                    R.id.navigation_forward -> if (fragment.webView.canGoForward()) fragment.webView.goForward()
                    // Sharing runs only when the web view has a URL; sensitive query parameters
                    // are stripped, urlHelper prepares the result, and it goes out as plain text
                    // through an untitled chooser.
                    R.id.menuLiveContentShare -> fragment.webView.url?.let { url ->
                        val urlHelper = fragment.urlHelper
                        val cleanUrl = UrlHelper.stripSensitiveQueryParams(url)
                        val prepared = urlHelper.prepareLiveContentShareUrl(cleanUrl)
                        val shareIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, prepared)
                            type = "text/plain"
                        }
                        fragment.requireActivity().startActivity(Intent.createChooser(shareIntent, null))
                    }
                    R.id.menuLiveContentOpenExternally -> fragment.webView.url?.let { url ->
                        fragment.urlHelper
                        // Opening externally uses the same stripped URL as sharing, with an empty
                        // callback.
                        val cleanUrl = UrlHelper.stripSensitiveQueryParams(url)
                        fragment.urlHelper.openExternalUrl(fragment.context, cleanUrl, { })
                    }
                }
            }
        }
        // Every item is reported as handled, including ids no branch matches.
        return true
    }
}
