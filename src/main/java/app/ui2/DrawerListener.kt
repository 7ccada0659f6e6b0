package app.ui2

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.api.hashing.UnitCallback
import app.common.ActivityStartupTask
import app.common.ArchiveOpener
import app.common.BackgroundSyncTask
import app.common.DocumentLoadTask
import app.common.FlowCollectTask
import app.common.SessionRefreshTask
import app.dispatch2.DispatchRunnable
import app.helpers.AppHelpers
import app.navigation.ViewCallback
import app.work2.BundleFactory
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch
import ui.offlineinfo.RatingDialog

/**
 * The kind value decides what target must be: 0 needs a NavigationView, and any other value needs
 * a MainActivity. A mismatch fails with a ClassCastException on the first drawer event.
 */
class DrawerListener(@JvmField val target: KeyEvent.Callback, @JvmField val kind: Int) :
    DrawerLayout.DrawerListener {
    override fun onDrawerOpened(drawerView: View) {
        when (kind) {
            0 -> {
                val nv = target as NavigationView
                // Identity check, so only this view's own drawer reacts and not another drawer in
                // the same layout.
                if (drawerView === nv) {
                    // View.post queues the runnable on the main thread, so it runs after this
                    // callback returns rather than inside it. The !! throws if v is null.
                    drawerView.post(DispatchRunnable(20, nv.v!!))
                }
            }
            else -> {
                (target as MainActivity).loadingState.set(true)
            }
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        when (kind) {
            0 -> {
                val navView = target as NavigationView
                if (drawerView === navView) {
                    val holder = navView.v!!
                    val callback = holder.b as ViewCallback?
                    if (callback != null) {
                        callback.onViewClosed(holder.d as View?)
                    }
                    // Runs only when r is set and q is not already 0, so repeated closes do not
                    // call i again.
                    if (navView.r) {
                        if (navView.q != 0) {
                            navView.q = 0
                            navView.i(navView.width, navView.height)
                        }
                    }
                }
            }
            else -> {
                val mainActivity = target as MainActivity
                mainActivity.loadingState.set(false)
                // This assumes the NavigationView's first child is its RecyclerView menu. It is
                // scrolled back to the top so that the next opening starts at the first item.
                val menuView = (drawerView as NavigationView).getChildAt(0) as RecyclerView
                menuView.scrollToPosition(0)
                // The menu item picked while the drawer was open is handled once it has closed
                when (mainActivity.retryCount) {
                    R.id.search -> {
                        BundleFactory.startSearch(mainActivity, null, null, null)
                    }
                    R.id.rating -> {
                        // With the flow enabled a coroutine is started; otherwise the dialog is
                        // shown through showOnce.
                        if (mainActivity.isRatingFlowEnabled) {
                            mainActivity.lifecycleScope.launch(block = ArchiveOpener(mainActivity))
                        } else {
                            val ratingDialog = RatingDialog()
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
                        mainActivity.lifecycleScope.launch(block = ActivityStartupTask(mainActivity))
                    }
                    R.id.refresh_session -> {
                        mainActivity.lifecycleScope.launch(block = SessionRefreshTask(mainActivity))
                    }
                    R.id.login -> {
                        val intent = AppHelpers.nativeAuthIntent(
                            mainActivity,
                            null, null, null, null, null, null, null, null, null,
                            false, true, false
                        )
                        mainActivity.startActivity(intent)
                    }
                    R.id.register -> {
                        val assets = mainActivity.assetsHelper
                        val fallbackAuth =
                            assets.getBoolean("SHOW_AUTHVIEW_INSTEAD_NATIVE_VOUCHERSCREEN", "false")
                        if (fallbackAuth) {
                            mainActivity.getAuthHandler().showAuthView(mainActivity, mainActivity.loginResultLauncher, "")
                        } else {
                            val intent = Intent(mainActivity, AboCodeActivity::class.java)
                            mainActivity.startActivity(intent)
                        }
                    }
                    R.id.logout -> {
                        mainActivity.getAuthHandler().showLogout(mainActivity, mainActivity.logoutResultLauncher)
                    }
                    R.id.contact -> {
                        val link = mainActivity.clientSettings.data.contactLink
                        // With no contact link configured, choosing this item does nothing.
                        if (link != null) {
                            if (link.openInternal) {
                                mainActivity.lifecycleScope.launch(block = DocumentLoadTask(mainActivity, link))
                            } else {
                                mainActivity.urlHelper.openUrl(
                                    mainActivity,
                                    link.url,
                                    UnitCallback(22)
                                )
                            }
                        }
                    }
                    R.id.sync -> {
                        mainActivity.lifecycleScope.launch(block = BackgroundSyncTask(mainActivity))
                    }
                    R.id.preview -> {
                        mainActivity.lifecycleScope.launch(block = FlowCollectTask(mainActivity))
                    }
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
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
    override fun onDrawerStateChanged(newState: Int) {}
}
