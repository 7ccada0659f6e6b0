/*
 * Runs the app's main screen: a drawer layout holding a toolbar, bottom navigation, a navigation
 * host and a frame for the audio player bar. It also handles startup, accessibility mode, location
 * permission and navigation requests from outside. initMainActivity builds MainBinding by hand,
 * injects dependencies and attaches MainScreenPresenter. It then sets up the bottom navigation and
 * drawer, and either opens the regions screen or runs startupAction, which opens the start
 * document. Accessibility mode is a stored preference: checkAccessibilityMode settles it on every
 * resume and on every touch exploration change, and setAccessibilityMode rebuilds the bottom
 * navigation and drawer when it flips. onResume starts a navigation event subscription and onPause
 * cancels it, while onDestroy undoes the listener, back callback and presenter registrations made
 * in initMainActivity.
 */
package at.apa.pdfwlclient.ui.main

import app.common.AccessibilityItemClickListener
import app.mvp.MainClickListener
import app.common.ActivityResultHandler
import app.common.automaticDeletionCheck
import app.common.startupCheck
import timber.log.Timber

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.views.TintedProgressBar
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import databinding.MainBinding
import dialogs.NoConnectionDialog
import helper.UiUtils
import app.util.DeviceHelper
import app.util.FileUtil
import app.common.BackgroundSyncTask
import app.util.BackPressCallback
import app.util.registerBackCallbackActivity
import app.util.UrlHelper
import javax.inject.Inject
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.navigation.findNavController
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.common.BottomNavController
import app.common.EventSubscribeTask
import app.common.LiveContentShelf
import app.common.MainScreenPresenter
import app.common.MainView
import app.common.MenuItemClickHandler
import app.common.NewsTickerShelf
import app.common.PersonalShelf
import app.common.ShelfDefinitions
import app.model.api.WebLinkMenuItem
import app.mvp.BaseActivity
import app.ui2.MainDrawerListener
import app.settings.AssetsHelper
import app.util.ViewHelper
import app.settings.ClientSettingsHelper
import toolbarbinding.ToolbarBinding
import webview.WebViewActivity
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker

/**
 * Members not declared here, such as preferencesHelper, internetConnected, activityComponent,
 * hasLocationPermission, startLocationUpdates and setupMinifiedPlayer, are inherited from
 * LocationActivity or its bases.
 */
class MainActivity : LocationActivity(), MainView {
    /**
     * The injected fields below are only filled by activityComponent.inject in initMainActivity,
     * so reading any of them before that call throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mainPresenter: MainScreenPresenter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var fileUtil: FileUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * setup is called once at creation and again whenever setAccessibilityMode changes the stored
     * mode.
     */
    @Inject
    lateinit var mainNavigation: BottomNavController

    /**
     * Assigned in initMainActivity before anything else in this class reads it; onResume and
     * onPause rely on onCreate having run first.
     */
    internal lateinit var binding: MainBinding
    /**
     * Kept so checkAccessibilityMode can tell that its own dialog is already on screen and not
     * stack a second one.
     */
    var accessibilityDialog: AlertDialog? = null
    /**
     * Held so onDestroy can unregister the exact listener object that was added to the system
     * AccessibilityManager.
     */
    private var touchExplorationListener: AccessibilityManager.TouchExplorationStateChangeListener? = null
    /**
     * Null means no navigation subscription is running; onResume starts one only in that case and
     * onPause sets it back to null.
     */
    private var navigationJob: Job? = null
    /**
     * The three listeners the last setupDrawer call added, so a later call can remove them before
     * adding fresh ones.
     */
    private var drawerListeners: List<DrawerLayout.DrawerListener> = emptyList()
    /**
     * Handle returned by registerBackCallbackActivity in initMainActivity; onDestroy removes it
     * and clears the field.
     */
    private var dismissHandle: BackPressCallback? = null
    /**
     * The drawer's item selection listener writes the selected item's id into this field.
     */
    var retryCount = 0
    /**
     * Starts as false and is handed to registerBackCallbackActivity together with the back action
     * that finishes this activity.
     */
    val loadingState = MutableLiveData(false)
    /**
     * The login, logout and settings launchers each run startupAction on return, whatever the
     * result code, so the start document is opened again after any of those screens closes.
     */
    internal val loginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { startupAction() }
    internal val logoutResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { startupAction() }
    val settingsResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { startupAction() }
    /**
     * Used only for the regions screen; its result goes to ActivityResultHandler rather than
     * straight to startupAction.
     */
    private val navigationResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this))
    /**
     * openDocument suspends, so it runs in lifecycleScope; the coroutine is cancelled with the
     * activity if it has not finished.
     */
    internal val startupAction: () -> Unit = {
        lifecycleScope.launch { openDocument() }
    }

    /**
     * Decides accessibility mode in a fixed order. If touch exploration is off, the mode goes off.
     * If the branding disables the feature, or the dialog is already showing, nothing changes.
     * Otherwise the choice dialog appears, or the stored never-use choice applies. Example: touch
     * exploration on, property true, no dialog open, show-again false, never-use false leads to
     * setAccessibilityMode(true).
     */
    fun checkAccessibilityMode() {
        val log = Timber.Forest
        log.v("AccessibilityMode -> checkForAccessibilityMode")
        // This check comes before the branding check, so turning touch exploration off always
        // clears the mode, even in brandings without the feature.
        if (!DeviceHelper.isTouchExplorationEnabled(this)) {
            log.w("AccessibilityMode -> checkForAccessibilityMode -> talkback not active")
            this.setAccessibilityMode(false)
            return
        }
        // The second argument is the default used when the property is absent, so the feature is
        // on unless the branding turns it off.
        if (!assetsHelper.getPropertyAsBoolean("ACCESSIBILITY_MODE", "true")) {
            log.w("AccessibilityMode -> checkForAccessibilityMode -> checkForAccessibilityMode not available in this branding")
            return
        }
        if (this.accessibilityDialog != null && (this.accessibilityDialog?.isShowing == true)) {
            log.w("AccessibilityMode -> checkForAccessibilityMode -> dialog already showing")
            return
        }
        // The dialog appears only while show-again is still true (default true) and the session
        // flag is not set (default false); otherwise the stored never-use choice decides below.
        if (preferencesHelper.prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true) && !preferencesHelper.prefs.getBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)) {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(R.string.accessibility_mode_dialog_title)
            builder.setCancelable(false)
            // Four labels, in list order; the click listener gets the position of the chosen row.
            val accessibilityModeArray = arrayOf(getString(2131951673), getString(2131951670), getString(2131951672), getString(2131951671))
            // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
            val inflater = getSystemService("layout_inflater") as LayoutInflater
            // Inflated without a parent because the dialog supplies the container once setView
            // attaches it.
            @SuppressLint("InflateParams") val dialogView: View = inflater.inflate(2131558793, null)
            // The !! throws a NullPointerException if the inflated layout has no list_view child.
            val listView = dialogView.findViewById<ListView>(R.id.list_view)!!
            // In this ArrayAdapter constructor the third argument names the TextView inside each
            // row layout that receives the label string.
            val adapter = ArrayAdapter(this, 2131558794, 2131362104, accessibilityModeArray)
            listView.setAdapter(adapter)
            // Setting the divider to null removes the separator lines between rows.
            listView.divider = null
            builder.setView(dialogView)
            accessibilityDialog = builder.create()
            accessibilityDialog?.show()
            // The listener is set after show(), so it is in place before the user can pick an entry.
            listView.setOnItemClickListener(AccessibilityItemClickListener(this))
            return
        }
        log.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeShowDialogAgain is false, so no dialog is shown")
        // Reached when the dialog is suppressed; the never-use flag defaults to false, so without
        // a stored choice the mode is switched on.
        if (preferencesHelper.prefs.getBoolean("ACCESSIBILITY_MODE_USE_NEVER", false)) {
            log.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is true")
            this.setAccessibilityMode(false)
        } else {
            log.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is false, so activate Accessibility-UI")
            this.setAccessibilityMode(true)
        }
    }

    /**
     * Falls back to the local WebViewActivity, rooted at the app's file directory, when the
     * device is offline (the base's internetConnected) or no online start URL is set. Otherwise
     * the start URL opens externally.
     */
    internal suspend fun openDocument() =
        if (!internetConnected || clientSettingsHelper.settings.onlineStartUrl.length <= 0) startActivity(WebViewActivity.getStartIntent(this, true, fileUtil.getRootDirectory().toString(), null))
        else UrlHelper.openExternalUrlWithDefaults(urlHelper, this, urlHelper.getStartUrl())

    /**
     * Appends one entry per web link to the given menu. Each entry uses group 0, id 0 and the same
     * order value, so entries are told apart only by their click handler, not by id.
     */
    private suspend fun populateMenu(items: List<WebLinkMenuItem>, submenu: Menu) {
        // One order value shared by every web link entry, which places them together relative to
        // the inflated drawer items.
        val order = resources.getInteger(2131427407)
        for (model in items) {
            val item = submenu.add(0, 0, order, model.title)
            // loadWeblinkMenuIcon suspends, so the entries are added one at a time as their icons
            // arrive.
            item.setIcon(mainPresenter.loadWeblinkMenuIcon(model.iconUrl))
            // The value handed to MenuItemClickHandler as title is the secondary navigation URL
            // built from model.url.
            val title = urlHelper.getSecondaryNavigationUrl(model.url)
            item.setOnMenuItemClickListener(MenuItemClickHandler(model, this, title))
        }
    }

    fun navigateToMyIssues() {
        // Skips navigation once the activity is finishing, when the nav host may already be torn
        // down.
        if (isFinishing) return
        Timber.d("Nav -> changeToMyIssues")
        // findNavController looks up the NavController of the nav_host_fragment view in this
        // activity's layout.
        val navController = findNavController(R.id.nav_host_fragment)
        navController.navigate(PersonalShelf.INSTANCE, ShelfDefinitions.buildDefaultLayout(navController))
    }

    fun navigateToLiveContent(channelId: String?, anchor: String?) {
        if (isFinishing) return
        Timber.d("Nav -> changeToLiveContentWithParameters -> channelId: $channelId, anchor: $anchor")
        val navController = findNavController(R.id.nav_host_fragment)
        // navigate must run before the two writes below: only after it does currentBackStackEntry
        // refer to the new entry and not the screen being left.
        navController.navigate(LiveContentShelf.INSTANCE, ShelfDefinitions.buildDefaultLayout(navController))
        // Handed to the live content's own entry, where LiveContentFragment reads them when its view is made.
        navController.currentBackStackEntry?.savedStateHandle?.set("channelId", channelId)
        navController.currentBackStackEntry?.savedStateHandle?.set("anchor", anchor)
    }

    fun navigateToNewsTicker(channelId: String?, newsTickerItemId: String?) {
        if (isFinishing) return
        Timber.d("Nav -> changeToNewsTickerWithParameters -> channelId: $channelId, newsTickerItemId: $newsTickerItemId")
        val navController = findNavController(R.id.nav_host_fragment)
        // As in navigateToLiveContent, the navigation happens first so the values land on the new
        // back stack entry.
        navController.navigate(NewsTickerShelf.INSTANCE, ShelfDefinitions.buildDefaultLayout(navController))
        // Handed to the news ticker's own entry, where NewsTickerFragment reads them when its view is made.
        navController.currentBackStackEntry?.savedStateHandle?.set("channelId", channelId)
        navController.currentBackStackEntry?.savedStateHandle?.set("newsTickerItemId", newsTickerItemId)
    }

    /**
     * Acts only when the requested mode differs from the stored one, so repeated calls with the
     * same value do not rebuild the bottom navigation and drawer.
     */
    fun setAccessibilityMode(isActive: Boolean) {
        if (preferencesHelper.isAccessibilityModeActive() != isActive) {
            Timber.d("AccessibilityMode -> prepareAccessibilityModeUi")
            // The new value is written before the rebuild, so setup and setupDrawer below see the
            // new mode.
            preferencesHelper.prefs.edit { putBoolean("ACCESSIBILITY_MODE_ACTIVE", isActive) }
            mainNavigation.setup(binding.mainBottomNav, supportFragmentManager)
            setupDrawer()
        } else Timber.w("AccessibilityMode -> prepareAccessibilityModeUi not happening, already triggered")
    }

    /**
     * Rebuilds the drawer menu for the given login state. It is called from setupDrawer and again
     * each time the drawer opens, so items are always recomputed from the current settings.
     */
    fun resetDrawerNavigation(loggedIn: Boolean) {
        Timber.d("MainActivity -> resetDrawerNavigation -> loggedIn: $loggedIn")
        val nav = binding.navDrawerMain
        // Cleared first because inflateMenu adds to the existing menu; without this each call
        // would duplicate every item.
        nav.menu.clear()
        if (loggedIn) nav.inflateMenu(R.menu.drawer_menu_logged_in)
        else nav.inflateMenu(R.menu.drawer_menu_logged_out)
        // Login and logout share the loginAvailable flag; findItem returns null for the item the
        // current menu lacks, and the ?. skips it.
        nav.menu.findItem(R.id.login)?.setVisible(clientSettingsHelper.settings.loginAvailable)
        nav.menu.findItem(R.id.logout)?.setVisible(clientSettingsHelper.settings.loginAvailable)
        // The first header view holds the welcome text; the !! throws if it lacks
        // drawer_welcome_text.
        val txtUsername = nav.getHeaderView(0).findViewById<TextView>(R.id.drawer_welcome_text)!!
        // Hidden right away and shown again only inside the coroutine below, after the notice text
        // has been built.
        txtUsername.visibility = View.GONE
        // changePasswordMenuItem
        nav.menu.findItem(R.id.nav_change_password)?.setVisible(clientSettingsHelper.settings.isChangePasswordEnabled)
        // closeAppMenuItem
        nav.menu.findItem(R.id.nav_close_app)?.setVisible(clientSettingsHelper.settings.closeAppUrl.isNotEmpty())
        nav.menu.findItem(R.id.nav_accessibility_change)?.setVisible(clientSettingsHelper.settings.accessibilityInfoUrl.isNotEmpty())
        // The settings entry is hidden in both menus, whatever the client settings say.
        nav.menu.findItem(R.id.nav_settings)?.setVisible(false)
        // buildNoticeText and populateMenu suspend, so this part finishes after the method has
        // returned.
        lifecycleScope.launch {
            if (loggedIn) {
                txtUsername.text = mainPresenter.buildNoticeText(true)
                txtUsername.visibility = View.VISIBLE
            }
            // A null web link list is treated like an empty one, which adds nothing.
            populateMenu(clientSettingsHelper.settings.webLinksMenu ?: emptyList(), nav.menu)
        }
    }

    /**
     * Wires the drawer. It is called from initMainActivity and from setAccessibilityMode, so it
     * must be safe to run more than once.
     */
    private fun setupDrawer() {
        resetDrawerNavigation(mainPresenter.loginHelper.isLoggedIn())
        // Removes the listeners of any earlier call; without this each mode change would add
        // another toggle and another pair of listeners.
        drawerListeners.forEach { binding.mainDrawerLayout.removeDrawerListener(it) }
        // Passing 0 for both description strings means no open or close description resource is
        // given to the toggle.
        val toggle = ActionBarDrawerToggle(this, binding.mainDrawerLayout, binding.mainToolbar.toolbar as Toolbar, 0, 0)
        binding.mainDrawerLayout.addDrawerListener(toggle)
        // syncState matches the toolbar's drawer indicator to whether the drawer is open right
        // now.
        toggle.syncState()
        // Refreshes the menu on every open, so a login or logout made elsewhere shows the next
        // time the drawer is opened.
        val openListener = object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                resetDrawerNavigation(mainPresenter.loginHelper.isLoggedIn())
            }
        }
        binding.mainDrawerLayout.addDrawerListener(openListener)
        val mainDrawerListener = MainDrawerListener(this)
        binding.mainDrawerLayout.addDrawerListener(mainDrawerListener)
        // Stored in the same order they were added, for removal by the next call.
        drawerListeners = listOf(toggle, openListener, mainDrawerListener)
        // Returning true marks the tapped item as handled; the drawer closes after every
        // selection.
        binding.navDrawerMain.setNavigationItemSelectedListener { item ->
            retryCount = item.itemId
            binding.mainDrawerLayout.closeDrawer(GravityCompat.START)
            true
        }
        // The layout is reapplied in both branches each time, so switching touch exploration on or
        // off fully replaces the previous setup.
        if (DeviceHelper.isTouchExplorationEnabled(this)) {
            Timber.d("AccessibilityMode -> change secondary menu")
            val lp = binding.navDrawerMain.layoutParams as DrawerLayout.LayoutParams
            // A negative end margin widens the drawer past its usual edge.
            lp.marginEnd = ViewHelper.dpToPx(-65f)
            binding.navDrawerMain.layoutParams = lp
            val logo = binding.navDrawerMain.getHeaderView(0).findViewById<ImageView>(R.id.logo)!!
            val marginPadding = ViewHelper.dpToPx(32f)
            logo.setPadding(0, marginPadding, 0, 0)
            val closeButton = binding.navDrawerMain.getHeaderView(0).findViewById<ImageView>(R.id.close_button)!!
            closeButton.visibility = View.VISIBLE
            // A close button is shown only in this branch, since the header offers one only while
            // touch exploration is on.
            closeButton.setOnClickListener(MainClickListener(this, 1))
        } else {
            // Resets the margin, padding and close button that the other branch may have set
            // during an earlier call.
            val lp = binding.navDrawerMain.layoutParams as DrawerLayout.LayoutParams
            lp.marginEnd = 0
            binding.navDrawerMain.layoutParams = lp
            val logo = binding.navDrawerMain.getHeaderView(0).findViewById<ImageView>(R.id.logo)!!
            logo.setPadding(0, 0, 0, 0)
            val closeButton = binding.navDrawerMain.getHeaderView(0).findViewById<ImageView>(R.id.close_button)!!
            closeButton.visibility = View.GONE
        }
    }

    /**
     * Locked keeps the drawer closed; unlocked lets it be opened again by gesture or toggle.
     */
    fun setDrawerLocked(locked: Boolean) {
        if (locked) binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        else binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Only a local disconnect matters here. The dialog is skipped when no child fragment is
     * current.
     */
    override fun onInternetConnectionChanged(localConnected: Boolean, remoteConnected: Boolean) {
        // The base class still gets both flags before the disconnect dialog is considered.
        super.onInternetConnectionChanged(localConnected, remoteConnected)
        if (localConnected.not()) {
            // Returns quietly when the layout has no nav host fragment.
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return
            // With a navigation host, the primary navigation fragment of its child manager is the
            // destination on screen.
            val currentFragment = fragment.childFragmentManager.primaryNavigationFragment
            if (currentFragment != null) NoConnectionDialog().display(supportFragmentManager)
        }
    }

    /** The base activity shows the maintenance header itself; the main screen adds nothing. */
    override fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean) {}

    /**
     * Asks for review info in the background and launches the review flow only if that request
     * succeeds; a failed request is dropped without any message.
     */
    override fun showRatingDialog() {
        Timber.d("showRatingDialog()")
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) reviewManager.launchReviewFlow(this, task.result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMainActivity()
    }

    /**
     * Builds MainBinding by hand from the inflated layout. Each required child is looked up in
     * turn, and the first missing one throws a NullPointerException naming its resource, so no
     * later setup runs on a partial layout.
     */
    private fun initMainActivity() {
        // Inflated with no parent and without attaching; setContentView attaches the root further
        // down.
        val layout = layoutInflater.inflate(2131558445, null, false)
        val bottomNav = ViewBindings.findChildViewById<View>(layout, R.id.main_bottom_nav) as BottomNavigationView?
        if (bottomNav != null) {
            // The root of the layout must be the DrawerLayout; the cast throws otherwise.
            val drawerLayout = layout as DrawerLayout
            val navContainer = ViewBindings.findChildViewById<View>(layout, R.id.main_progress_frame) as FrameLayout?
            if (navContainer != null) {
                val navDrawerMain = ViewBindings.findChildViewById<View>(layout, R.id.nav_drawer_main) as NavigationView?
                if (navDrawerMain != null) {
                    val navHostFragment = ViewBindings.findChildViewById<View>(layout, R.id.nav_host_fragment) as FragmentContainerView?
                    if (navHostFragment != null) {
                        // The progress bar is only checked for presence, since MainBinding has no
                        // field for it.
                        if (ViewBindings.findChildViewById<View>(layout, R.id.tinted_progressbar) as TintedProgressBar? != null) {
                            val topBannerWrapper = ViewBindings.findChildViewById<View>(layout, R.id.top_banner_wrapper) as FrameLayout?
                            if (topBannerWrapper != null) {
                                val toolbarView = ViewBindings.findChildViewById<View>(layout, R.id.main_toolbar)
                                if (toolbarView != null) {
                                    val mainToolbarBinding = ToolbarBinding.bind(toolbarView)
                                    this.binding = MainBinding(
                                        drawerLayout = drawerLayout,
                                        mainBottomNav = bottomNav,
                                        mainDrawerLayout = drawerLayout,
                                        mainProgressFrame = navContainer,
                                        navDrawerMain = navDrawerMain,
                                        navHostFragment = navHostFragment,
                                        topBannerWrapper = topBannerWrapper,
                                        mainToolbar = mainToolbarBinding
                                    )
                                    // Status bar styling is applied to the views before the
                                    // content view is set.
                                    BaseActivity.applyStatusBarStyle(this, mainToolbarBinding.toolbar as Toolbar, topBannerWrapper, navDrawerMain.getHeaderView(0))
                                    // Injection must come before any line below that reads an
                                    // injected field.
                                    activityComponent.inject(this)
                                    setContentView(binding.drawerLayout)
                                    setSupportActionBar(binding.mainToolbar.toolbar as Toolbar)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    supportActionBar?.setTitle("")
                                    // The view is attached before the presenter calls that follow,
                                    // which need it.
                                    mainPresenter.attachView(this)
                                    mainNavigation.setup(binding.mainBottomNav, supportFragmentManager)
                                    setupDrawer()
                                    mainPresenter.checkForRatingDialog()
                                    // Runs on lifecycleScope, so the settings sync is cancelled if
                                    // the activity is destroyed first.
                                    lifecycleScope.launch { mainPresenter.syncClientSettings(clientSettingsHelper) }
                                    // The stored update info and client messages, then the
                                    // automatic deletion's guidance once the downloads pile up.
                                    lifecycleScope.launch {
                                        startupCheck()
                                        automaticDeletionCheck()
                                    }
                                    // The preference key is read exactly as written here, so it
                                    // must match the key used where it is stored.
                                    if (preferencesHelper.prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false))
                                        // KEEP leaves an already queued worker with this unique
                                        // name in place, so repeated creation does not enqueue
                                        // duplicates.
                                        WorkManager.getInstance(this).enqueueUniqueWork("StartAutomaticDeletionWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(StartAutomaticDeletionWorker::class.java))
                                    // The flag is cleared before the regions screen opens, so that
                                    // screen appears on one start only. In that case startupAction
                                    // waits for the regions result; otherwise it runs right away.
                                    if (preferencesHelper.prefs.getBoolean("RESHOW_REGIONS_SCREEN", false)) {
                                        preferencesHelper.prefs.edit {
                                            putBoolean("RESHOW_REGIONS_SCREEN", false)
                                        }
                                        navigationResultLauncher.launch(
                                            Intent(
                                                this,
                                                RegionsActivity::class.java
                                            )
                                        )
                                    } else startupAction()
                                    // The default "false" keeps location off in brandings without
                                    // the property.
                                    val locationPermissionEnabled = assetsHelper.getPropertyAsBoolean("LOCATION_PERMISSION_ENABLED", "false")
                                    if (locationPermissionEnabled) {
                                        // With permission already granted, updates start with no
                                        // prompt.
                                        if (hasLocationPermission()) startLocationUpdates()
                                        else {
                                            // shouldShowRequestPermissionRationale is false on a
                                            // first request as well, so the first run goes
                                            // straight to the system prompt below.
                                            val permissionFineLocation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                            val permissionCoarseLocation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                            val hasPermission = permissionFineLocation || permissionCoarseLocation
                                            if (hasPermission.not()) {
                                                Timber.i("Location -> Requesting permission")
                                                // A stored denial flag stops any further system
                                                // prompt. The request code 3003 comes back with the
                                                // permission result.
                                                if (preferencesHelper.prefs.getBoolean("LOCATION_PERMISSION_DENIED", false).not()) ActivityCompat.requestPermissions(
                                                    this,
                                                    arrayOf(
                                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                                    ),
                                                    3003
                                                )
                                                else Timber.w("Location -> Requesting permission - Never ask user again")
                                            } else {
                                                Timber.i("Location -> Displaying permission rationale to provide additional context.")
                                                // Shown when either permission calls for a
                                                // rationale; the permission request runs only after
                                                // OK.
                                                val builder = AlertDialog.Builder(this).setMessage(R.string.main_message_dialog_text)
                                                builder.setPositiveButton(R.string.ok_button_label) { _, _ ->
                                                    ActivityCompat.requestPermissions(
                                                        this,
                                                        arrayOf(
                                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                                        ),
                                                        3003
                                                    )
                                                }
                                                // The dialog has only a positive button, so closing
                                                // it any other way leaves the permission
                                                // unrequested.
                                                builder.show()
                                            }
                                        }
                                    }
                                    // accessibility touch listener
                                    val accessibilityManager = getSystemService("accessibility") as AccessibilityManager
                                    // Runs checkAccessibilityMode each time touch exploration is
                                    // switched on or off while this activity exists.
                                    val accessibilityTouchListener = AccessibilityManager.TouchExplorationStateChangeListener { checkAccessibilityMode() }
                                    accessibilityManager.addTouchExplorationStateChangeListener(accessibilityTouchListener)
                                    // Stored so onDestroy can remove it; the system service would
                                    // otherwise keep holding the listener and this activity.
                                    touchExplorationListener = accessibilityTouchListener
                                    // Back presses are passed to this callback together with
                                    // loadingState, and its action finishes the activity.
                                    dismissHandle = registerBackCallbackActivity(this, loadingState) { finish() }
                                } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131363404)))
                            } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131363055)))
                        } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131363004)))
                    } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131362828)))
                } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131362826)))
            } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131362788)))
        } else throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(2131362047)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a listener that was registered is removed; the field is cleared so a second pass
        // does nothing.
        touchExplorationListener?.let {
            val accessibilityManager = getSystemService("accessibility") as AccessibilityManager
            accessibilityManager.removeTouchExplorationStateChangeListener(it)
            touchExplorationListener = null
        }
        dismissHandle?.remove()
        dismissHandle = null
        // Detaches the view attached in initMainActivity.
        mainPresenter.detachView()
    }

    /**
     * Undoes what onResume set up: the player inset and the navigation subscription.
     */
    override fun onPause() {
        super.onPause()
        // Removes the player bar's views and shrinks the bottom margin to the plain inset.
        this.setContentInset(false)
        // The job runs on its own Main scope, not lifecycleScope, so it keeps running past onPause
        // unless it is cancelled here.
        navigationJob?.cancel()
        navigationJob = null
    }

    override fun onResume() {
        super.onResume()
        // A background sync starts on every resume, not only the first.
        lifecycleScope.launch { BackgroundSyncTask(this@MainActivity).run() }
        // The player callbacks switch the content inset; for example, with a 56px player and a
        // 16px inset the margin becomes 72px while the player shows and 16px after.
        setupMinifiedPlayer(binding.mainProgressFrame, { _ -> setContentInset(true) }, { setContentInset(false) })
        // Rechecked on each resume, since touch exploration may have changed while the activity
        // was in the background.
        checkAccessibilityMode()
        // The null check keeps a second subscription from starting if onResume runs twice without
        // an onPause between.
        if (navigationJob == null) {
            Timber.i("NavigationEvent -> startSubscription in MainActivity")
            // The job is kept in navigationJob so onPause can cancel it.
            navigationJob = CoroutineScope(Dispatchers.Main).launch { observeNavigation() }
        }
    }

    /**
     * With the audio player bar, the bottom margin is the sum of two dimensions. Without it, the bar's
     * views are removed and only the second dimension is kept as the margin.
     */
    fun setContentInset(playerShown: Boolean) = if (playerShown) UiUtils.setVerticalMargins(binding.navHostFragment, null, (resources.getDimension(R.dimen.player_height) + resources.getDimension(R.dimen.content_inset_bottom))) else {
        // The player views are cleared here, so hiding the player always empties the frame.
        binding.mainProgressFrame.removeAllViews()
        UiUtils.setVerticalMargins(binding.navHostFragment, null, resources.getDimension(R.dimen.content_inset_bottom))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Suspends for as long as the subscription runs; it ends when onPause cancels navigationJob.
     */
    private suspend fun observeNavigation() {
        // Navigation asked for from outside (web views, widgets, pushes) is carried out by
        // MainNavigationCollector, which calls the navigateTo functions above.
        EventSubscribeTask(this).run()
    }
}
