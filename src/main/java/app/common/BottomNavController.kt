/*
 * Builds the main screen's bottom navigation: it picks a start destination, installs a graph of
 * type-safe routes on the nav host's controller, fills the bottom menu and maps taps to routes.
 * Tab positions come from integer resources reached through two tag maps, one for tablets and one
 * for phones. Local preferences, remote properties and branding URLs decide which tabs exist.
 * setup needs the layout to already hold the nav host fragment, since it looks it up by id. The
 * graph is set before the item listener is attached, and that listener rereads the grid-shelf row
 * config from preferences on every tap.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import app.accessibility2.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import app.calvitra.CalviTraFragment
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.shelf.GridShelfFragment
import app.util.DeviceHelper
import at.apa.pdfwlclient.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.android.qualifiers.ActivityContext
import dashboard.DashboardFragment
import javax.inject.Inject
import timber.log.Timber
import newsticker2.NewsTickerFragment
import personal.PersonalFragment

/**
 * Takes the activity context rather than the application context, which the AlertDialog shown from
 * setup needs in order to attach to a window.
 */
class BottomNavController
    @Inject
    constructor(
        @ActivityContext private val context: Context,
        private val settings: PreferenceStore,
        private val remoteConfig: AssetsHelper,
        private val brandingConfig: ClientSettingsHelper,
        deviceHelper: DeviceHelper,
    ) {
        // Maps each tab tag to the integer resource holding that tab's position on tablets; the
        // same tags are used for phones below.
        private val tabIdsLarge =
            mapOf(
                "MAIN_DASHBOARD" to R.integer.tab_id_dashboard,
                "MAIN_NEWSTICKER" to R.integer.tab_id_news,
                "MAIN_CALVITRA" to R.integer.tab_id_shelf,
                "MAIN_PERSONAL" to R.integer.tab_id_personal,
                "MAIN_LIVECONTENT" to R.integer.tab_id_live,
            )
        // Phone counterpart of tabIdsLarge, with the same tags pointing at the _small position
        // resources.
        private val tabIdsSmall =
            mapOf(
                "MAIN_DASHBOARD" to R.integer.tab_id_dashboard_small,
                "MAIN_NEWSTICKER" to R.integer.tab_id_news_small,
                "MAIN_CALVITRA" to R.integer.tab_id_shelf_small,
                "MAIN_PERSONAL" to R.integer.tab_id_personal_small,
                "MAIN_LIVECONTENT" to R.integer.tab_id_live_small,
            )

        // True only when the tag's position resource resolves to 1; the tablet flag picks which
        // map is read. Example: on a phone with tab_id_news_small = 1,
        // isTabEnabled("MAIN_NEWSTICKER") is true, while a value of 2 gives false. A tag found in
        // neither map throws IllegalStateException via error.
        @SuppressLint("RestrictedApi")
        fun isTabEnabled(tag: String): Boolean =
            context.resources.getInteger(
                (if (context.resources.getBoolean(R.bool.isTablet)) tabIdsLarge[tag] else tabIdsSmall[tag]) ?: error("No fragment with tag: $tag found"),
            ) == 1

        @SuppressLint("RestrictedApi")
        fun setup(
            bottomNavigationView: BottomNavigationView,
            fragmentManager: FragmentManager,
        ) {
            // Throws if no fragment with that id exists or if it is not a NavHostFragment.
            val navHostFragment = fragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val navController = navHostFragment.navController
            // Pops the current entry before the graph below replaces the controller's graph.
            navController.popBackStack()

            // Candidates are checked in a fixed order, and the first tab at position 1 whose
            // feature is on wins; accessibility mode beats all of them. Example: dashboard at
            // position 2 and news ticker at 1 with a non-empty ticker URL yields NewsTickerShelf.
            val startDestinationId: Shelf =
                if (settings.isAccessibilityModeActive() && DeviceHelper.isTouchExplorationEnabled(context)) {
                    Timber.d("AccessibilityMode -> is active, so use AccessibilityShelfFragment as starting Fragment")
                    AccessibilityShelf.INSTANCE
                } else if (isTabEnabled("MAIN_DASHBOARD") && remoteConfig.getPropertyAsBoolean("MAIN_NAV_SHOW_DASHBOARD", "true")) {
                    DashboardShelf.INSTANCE
                } else if (isTabEnabled("MAIN_NEWSTICKER") && brandingConfig.settings.newsTickerUrl.isNotEmpty()) {
                    NewsTickerShelf.INSTANCE
                } else if (isTabEnabled("MAIN_CALVITRA") && remoteConfig.getPropertyAsBoolean("MAIN_NAV_SHOW_SHELF", "true")) {
                    CalviTra.INSTANCE
                } else if (isTabEnabled("MAIN_PERSONAL")) {
                    PersonalShelf.INSTANCE
                } else if (isTabEnabled("MAIN_LIVECONTENT") && brandingConfig.settings.liveContentUrl.isNotEmpty()) {
                    LiveContentShelf.INSTANCE
                } else {
                    // no usable first tab configured: tell the developer and fall back to the personal tab
                    AlertDialog.Builder(context).apply {
                        // The dialog does not block; setup goes on and builds the graph with the
                        // personal tab as start.
                        setMessage("Branding ist fehlerhaft. Es wurde im res/values/menu_bottomnvagtion.xml kein Menüpunkt mit Position 1 gesetzt oder der Menüpunkt für Position 1 ist in default.properties deaktiviert")
                        setPositiveButton(R.string.ok, null)
                    }.show()
                    PersonalShelf.INSTANCE
                }

            // Every route used by the item listener needs an entry here, otherwise navigate throws
            // at tap time. GridShelfShelf has no menu item: the shelf item leads to it when the start
            // stored a row config to replace the multi-row shelf with.
            navController.graph =
                navController.createGraph(startDestinationId) {
                    // Each fragment<F, R> entry binds a fragment class to a route type, and the
                    // start destination chosen above must be one of these routes.
                    fragment<DashboardFragment, DashboardShelf> {
                        label = context.getString(R.string.app_bottomNav_dashboard_title)
                    }
                    fragment<NewsTickerFragment, NewsTickerShelf> {
                        label = context.getString(R.string.app_bottomNav_news_title)
                        // channelId and newsItemId are optional and default to null, so a plain
                        // tab tap that passes neither is valid.
                        argument("channelId") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = null
                        }
                        argument("newsItemId") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = null
                        }
                    }
                    fragment<PersonalFragment, PersonalShelf> {
                        label = context.getString(R.string.app_bottomNav_personal_title)
                    }
                    fragment<LiveContentFragment, LiveContentShelf> {
                        label = context.getString(R.string.app_bottomNav_live_title)
                        // channelId and anchor are optional nullable strings for the live tab,
                        // defaulting to null like the ticker's arguments.
                        argument("channelId") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = null
                        }
                        argument("anchor") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = null
                        }
                    }
                    fragment<CalviTraFragment, CalviTra> {
                        label = context.getString(R.string.app_bottomNav_shelf_title)
                    }
                    fragment<GridShelfFragment, GridShelfShelf> {
                        label = context.getString(R.string.app_bottomNav_shelf_title)
                        // rowConfigId defaults to -1, the same value the preference uses when no
                        // row config is stored.
                        argument("rowConfigId") {
                            type = NavType.IntType
                            nullable = false
                            defaultValue = -1
                        }
                    }
                    fragment<AccessibilityShelfFragment, AccessibilityShelf> {
                        label = context.getString(R.string.app_bottomNav_accessibility_title)
                    }
                }

            bottomNavigationView.menu.apply {
                // Drops whatever the menu held, so only the items added below remain, ordered by
                // each add's third (order) argument.
                clear()
                // This is the same condition used for the start destination, so the accessibility
                // item appears exactly when the accessibility shelf is the start. It replaces the
                // shelf item and has Menu.NONE as its order.
                if (settings.isAccessibilityModeActive() && DeviceHelper.isTouchExplorationEnabled(context)) {
                    Timber.d("AccessibilityMode -> active")
                    add(
                        Menu.NONE,
                        R.id.navShelfFragment,
                        Menu.NONE,
                        R.string.app_bottomNav_accessibility_title,
                    ).setIcon(R.drawable.ic_bottom_nav_airplane)
                } else if (remoteConfig.getPropertyAsBoolean("MAIN_NAV_SHOW_SHELF", "true")) {
                    // The order comes from the tablet or phone shelf position resource, the same
                    // values isTabEnabled compares with 1.
                    add(
                        Menu.NONE,
                        R.id.navCalviTraFragment,
                        if (context.resources.getBoolean(R.bool.isTablet)) {
                            context.resources.getInteger(R.integer.tab_id_shelf)
                        } else {
                            context.resources.getInteger(R.integer.tab_id_shelf_small)
                        },
                        R.string.app_bottomNav_shelf_title,
                    ).setIcon(R.drawable.ic_bottom_nav_shelf)
                }
                // The personal item is always added, whatever the remote or branding settings say.
                add(
                    Menu.NONE,
                    R.id.navPersonalFragment,
                    context.resources.getInteger(
                        if (context.resources.getBoolean(R.bool.isTablet)) {
                            R.integer.tab_id_personal
                        } else {
                            R.integer.tab_id_personal_small
                        },
                    ),
                    R.string.app_bottomNav_personal_title,
                ).setIcon(R.drawable.ic_bottom_nav_person)
                // Unlike the start choice, the menu checks only the feature switch and not
                // position 1, so a tab can show here without being the start.
                if (remoteConfig.getPropertyAsBoolean("MAIN_NAV_SHOW_DASHBOARD", "true")) {
                    add(
                        Menu.NONE,
                        R.id.navDashboardFragment,
                        context.resources.getInteger(
                            if (context.resources.getBoolean(R.bool.isTablet)) {
                                R.integer.tab_id_dashboard
                            } else {
                                R.integer.tab_id_dashboard_small
                            },
                        ),
                        R.string.app_bottomNav_dashboard_title,
                    ).setIcon(R.drawable.ic_bottom_nav_dashboard)
                }
                // The ticker and live items depend only on a non-empty branding URL, the same test
                // the start choice applies.
                if (brandingConfig.settings.newsTickerUrl.isNotEmpty()) {
                    add(
                        Menu.NONE,
                        R.id.navNewsTickerFragment,
                        context.resources.getInteger(
                            if (context.resources.getBoolean(R.bool.isTablet)) {
                                R.integer.tab_id_news
                            } else {
                                R.integer.tab_id_news_small
                            },
                        ),
                        R.string.app_bottomNav_news_title,
                    ).setIcon(R.drawable.ic_bottom_nav_news)
                }
                if (brandingConfig.settings.liveContentUrl.isNotEmpty()) {
                    add(
                        Menu.NONE,
                        R.id.navLiveFragment,
                        context.resources.getInteger(
                            if (context.resources.getBoolean(R.bool.isTablet)) R.integer.tab_id_live else R.integer.tab_id_live_small,
                        ),
                        R.string.app_bottomNav_live_title,
                    ).setIcon(R.drawable.ic_bottom_nav_livestream)
                }
            }

            // Built once and reused for every tap.
            val navOptions = ShelfDefinitions.buildDefaultLayout(navController)
            // Returning false for an unknown item id navigates nowhere and leaves the item
            // unselected.
            bottomNavigationView.setOnItemSelectedListener { item ->
                val route: Shelf =
                    when (item.itemId) {
                        // This id is only present when accessibility mode added it.
                        R.id.navShelfFragment -> AccessibilityShelf.INSTANCE
                        // A row config the start stored (SplashPresenter) replaces the multi-row
                        // shelf with that row's grid shelf.
                        R.id.navCalviTraFragment ->
                            if (settings.prefs.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1) != -1) GridShelfShelf.INSTANCE else CalviTra.INSTANCE
                        R.id.navPersonalFragment -> PersonalShelf.INSTANCE
                        R.id.navDashboardFragment -> DashboardShelf.INSTANCE
                        R.id.navNewsTickerFragment -> NewsTickerShelf.INSTANCE
                        R.id.navLiveFragment -> LiveContentShelf.INSTANCE
                        else -> return@setOnItemSelectedListener false
                    }
                navController.navigate(route, navOptions)
                // The grid shelf takes its row config from its own back stack entry when its view is made.
                if (route == GridShelfShelf.INSTANCE) {
                    // Written after navigate, so that currentBackStackEntry is the grid shelf's
                    // new entry. The preference is read again here, so the stored value is the one
                    // handed over.
                    navController.currentBackStackEntry?.savedStateHandle?.set("rowConfigId", settings.prefs.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1))
                }
                // Returning true tells the view to show the tapped item as selected.
                true
            }
            // Registered after the graph is installed, and receives the bottom view for each
            // destination change of this controller.
            navController.addOnDestinationChangedListener(BottomNavDestinationListener(bottomNavigationView))
            // With the remote default of "true", only the selected item shows its label; "false"
            // labels every item.
            bottomNavigationView.labelVisibilityMode =
                if (remoteConfig.getPropertyAsBoolean("MAIN_NAV_SHOW_LABEL_ONLY_SELECTED_ICON", "true")) {
                    BottomNavigationView.LABEL_VISIBILITY_SELECTED
                } else {
                    BottomNavigationView.LABEL_VISIBILITY_LABELED
                }
        }
    }
