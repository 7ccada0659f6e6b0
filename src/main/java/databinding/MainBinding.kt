/*
 * Gives the main screen's views to callers as ready fields, all found before construction, so
 * nothing here searches the hierarchy; the toolbar is kept as its own binding rather than a plain
 * view.
 */
package databinding

import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import toolbarbinding.ToolbarBinding

/**
 * View binding of layout activity_main (0x7f0d002d). MainActivity looks the views up itself and
 * builds this with named arguments; the drawer is both the root and mainDrawerLayout.
 */
class MainBinding(
    val drawerLayout: DrawerLayout,
    val mainBottomNav: BottomNavigationView,
    val mainDrawerLayout: DrawerLayout,
    val mainProgressFrame: FrameLayout,
    val navDrawerMain: NavigationView,
    val navHostFragment: FragmentContainerView,
    val topBannerWrapper: FrameLayout,
    val mainToolbar: ToolbarBinding,
) : ViewBinding {
    /**
     * Returns the drawer, the outermost view, so attaching this root brings every other field
     * along.
     */
    override fun getRoot(): DrawerLayout = drawerLayout
}
