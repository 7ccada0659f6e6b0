/*
 * Acts on the navigation drawer's menu choices only after the drawer has fully closed.
 * loadingState on the activity is true exactly while the drawer is open. The chosen item id stays
 * in the activity's retryCount until onDrawerClosed reads it. It then starts a screen, opens an
 * auth flow or launches a task in the activity's lifecycle scope, and resets the id to 0. The
 * activity, passed in as target, supplies every helper used: the connection flag, asset
 * properties, the auth and URL helpers, client settings and the result launchers.
 */
package app.ui2

import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common.ActivityStartupTask
import app.common.ArchiveOpener
import app.common.BackgroundSyncTask
import app.common.DocumentLoadTask
import app.common.FlowCollectTask
import app.common.SessionRefreshTask
import app.data2.AuthFlowManager
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch
import ui.offlineinfo.RatingDialog

/**
 * MainActivity's drawer listener (DrawerListener's branch for kinds other than 0): the drawer's item
 * listener stores the chosen item's id in retryCount and closes the drawer; the item is acted on
 * here once the drawer has closed.
 */
class MainDrawerListener(@JvmField val target: MainActivity) : DrawerLayout.DrawerListener {
    override fun onDrawerOpened(drawerView: View) {
        // Set true on every opening and false on every close, so it tracks only whether the drawer
        // is open.
        target.loadingState.value = true
    }

    override fun onDrawerClosed(drawerView: View) {
        val mainActivity = target
        mainActivity.loadingState.value = false
        // This assumes the NavigationView's first child is its RecyclerView menu. It is
        // scrolled back to the top so that the next opening starts at the first item.
        val menuView = (drawerView as NavigationView).getChildAt(0) as RecyclerView
        // Scrolling happens before the dispatch, so it runs even when the chosen item leaves the
        // activity.
        menuView.scrollToPosition(0)
        // The menu item picked while the drawer was open is handled once it has closed
        when (mainActivity.retryCount) {
            R.id.search -> {
                SearchActivity.start(mainActivity, null, null, null)
            }
            R.id.rating -> {
                // Online the archive is opened; offline the offline info sheet is shown
                // through showOnce.
                if (mainActivity.internetConnected) {
                    mainActivity.lifecycleScope.launch { ArchiveOpener(mainActivity).open() }
                } else {
                    val ratingDialog = RatingDialog()
                    // The sheet is shown with the activity's fragment manager, so it belongs to
                    // the activity, not to a fragment.
                    ratingDialog.showOnce(mainActivity.supportFragmentManager)
                }
            }
            R.id.regions -> {
                val intent = Intent(mainActivity, RegionsActivity::class.java)
                mainActivity.startActivity(intent)
            }
            R.id.usersettings -> {
                val intent = Intent(mainActivity, PreferenceActivity::class.java)
                mainActivity.startActivity(intent)
            }
            R.id.refresh -> {
                // Work launched in lifecycleScope is cancelled if the activity is
                // destroyed before it finishes.
                mainActivity.lifecycleScope.launch { ActivityStartupTask(mainActivity).run() }
            }
            R.id.refresh_session -> {
                // Like the other tasks here, it gets the activity and runs without the listener
                // waiting for it.
                mainActivity.lifecycleScope.launch { SessionRefreshTask(mainActivity).run() }
            }
            R.id.login -> {
                val intent = AuthFlowManager.nativeAuthIntent(mainActivity, null, null, null)
                    .putExtra("BUNDLE_ONLYSHOWSUBSCRIPTIONS", true)
                mainActivity.startActivity(intent)
            }
            R.id.register -> {
                val assets = mainActivity.assetsHelper
                val fallbackAuth =
                    assets.getPropertyAsBoolean("SHOW_AUTHVIEW_INSTEAD_NATIVE_VOUCHERSCREEN", "false")
                if (fallbackAuth) {
                    // The auth view's result comes back through the activity's
                    // loginResultLauncher.
                    mainActivity.authViewManager.openAuthViewForIssue(mainActivity, mainActivity.loginResultLauncher, "")
                } else {
                    val intent = Intent(mainActivity, AboCodeActivity::class.java)
                    mainActivity.startActivity(intent)
                }
            }
            R.id.logout -> {
                // The logout result comes back through logoutResultLauncher.
                mainActivity.authViewManager.openAuthViewWithLogout(mainActivity, mainActivity.logoutResultLauncher)
            }
            R.id.contact -> {
                val link = mainActivity.clientSettingsHelper.settings.aboUserWebsiteUrl
                // With no contact link configured, choosing this item does nothing.
                if (link != null) {
                    // openInternal picks loading the page inside the app over opening it
                    // externally. The external open is given a callback that does nothing.
                    if (link.openInternal) {
                        mainActivity.lifecycleScope.launch { DocumentLoadTask(mainActivity, link).run() }
                    } else {
                        mainActivity.urlHelper.openExternalUrl(
                            mainActivity,
                            link.url,
                            {}
                        )
                    }
                }
            }
            R.id.sync -> {
                mainActivity.lifecycleScope.launch { BackgroundSyncTask(mainActivity).run() }
            }
            R.id.preview -> {
                // The preview task runs in the lifecycle scope like the others and ends with the
                // activity.
                mainActivity.lifecycleScope.launch { FlowCollectTask(mainActivity).run() }
            }
            // Each of the three test_menu items starts one activity with a plain intent and no
            // extras.
            R.id.test_menu_auth -> {
                val intent = Intent(mainActivity, AuthenticationDebugActivity::class.java)
                mainActivity.startActivity(intent)
            }
            R.id.test_menu_notification -> {
                val intent = Intent(mainActivity, NotificationTestActivity::class.java)
                mainActivity.startActivity(intent)
            }
            R.id.test_menu_client_settings -> {
                val intent = Intent(mainActivity, ClientSettingsTestActivity::class.java)
                mainActivity.startActivity(intent)
            }
        }
        // Reset after handling so the same choice is not acted on again at the next close.
        // An id matching no branch, including 0, does nothing.
        mainActivity.retryCount = 0
    }

    /**
     * Sliding and state changes need no handling; only opening and closing matter here.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
    override fun onDrawerStateChanged(newState: Int) {}
}
