package at.apa.pdfwlclient.ui.main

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
import androidx.fragment.app.W_2
import androidx.lifecycle.H_2
import androidx.lifecycle.lifecycleScope
import appsettings.AppSettingsHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.views.TintedProgressBar
import com.google.android.gms.internal.play_billing.u0_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import databinding.MainBinding
import dialogs.NoConnectionDialog
import app.util.DeviceHelper
import app.util.FileUtil
import helper.LoadingBackPressedCallback
import helper.UiUtils
import app.util.UrlHelper
import javax.inject.Inject
import k.c_2
import k.j_2
import k.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import main.LiveContentRoute
import main.MainMvpView
import main.MainNavigation
import main.MainPresenter
import main.MyIssuesRoute
import main.NavOptionsFactory
import main.NewsTickerRoute
import model.DrawerMenuEntry
import offline.OfflineFragment
import app.settings.ClientSettingsHelper
import statusbar.StatusBarUtils
import toolbarbinding.ToolbarBinding
import w4.u_2
import webview.WebViewActivity
import workers.AutoDeletionWorker

class MainActivity : LocationActivity(), MainMvpView {
    @Inject
    lateinit var mainPresenter: MainPresenter

    @Inject
    lateinit var appSettingsHelper: AppSettingsHelper

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var fileUtil: FileUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var mainNavigation: MainNavigation

    private lateinit var binding: MainBinding
    private var accessibilityDialog: k_2? = null
    private var touchExplorationListener: AccessibilityManager.TouchExplorationStateChangeListener? = null
    private var navigationJob: Job? = null
    private var dismissHandle: LoadingBackPressedCallback? = null
    var retryCount = 0
    val loadingState = H_2(false)
    private val loginResultLauncher = registerForActivityResult(W_2(2)) { startupAction() }
    private val logoutResultLauncher = registerForActivityResult(W_2(2)) { startupAction() }
    private val settingsResultLauncher = registerForActivityResult(W_2(2)) { startupAction() }
    private val navigationResultLauncher = registerForActivityResult(W_2(2)) { startupAction() }
    /**
     * Every activity result launcher above calls this, so the start document is opened again after
     * login, logout, settings or the regions screen returns.
     */
    private val startupAction: () -> Unit = {
        lifecycleScope.launch { openDocument() }
    }

    /**
     * The checks run in a fixed order. Without TalkBack the accessibility UI is always switched
     * off. If the branding disables the feature, the current mode is left as it is. No second
     * dialog opens while one is showing.
     */
    fun checkAccessibilityMode() {
        val log = ue.d_2.a
        UiUtils.logTrace(log, "AccessibilityMode -> checkForAccessibilityMode")
        if (!deviceHelper.isTalkbackActive(this)) {
            log.l("AccessibilityMode -> checkForAccessibilityMode -> talkback not active")
            this.setAccessibilityMode(false)
            return
        }
        if (!assetsHelper.getBooleanValue("ACCESSIBILITY_MODE", "true")) {
            log.l("AccessibilityMode -> checkForAccessibilityMode -> checkForAccessibilityMode not available in this branding")
            return
        }
        if (this.accessibilityDialog != null && (this.accessibilityDialog?.isShowing == true)) {
            log.l("AccessibilityMode -> checkForAccessibilityMode -> dialog already showing")
            return
        }
        // The dialog is offered only while "show again" is still true and this session has not
        // been flagged. Otherwise the stored "use never" choice decides the mode without asking.
        if (preferencesHelper.prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true) && !preferencesHelper.prefs.getBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)) {
            val builder = j_2(this, 2132017166)
            builder.a(2131951674)
            builder.a.m = false
            val accessibilityModeArray = arrayOf(getString(2131951673), getString(2131951670), getString(2131951672), getString(2131951671))
            val inflater = getSystemService("layout_inflater") as LayoutInflater
            @SuppressLint("InflateParams") val dialogView: View = inflater.inflate(2131558793, null)
            val listView = dialogView.findViewById<ListView>(2131362709)
            val adapter = ArrayAdapter(this, 2131558794, 2131362104, accessibilityModeArray)
            listView.setAdapter(adapter)
            listView.divider = null
            builder.setView(dialogView)
            accessibilityDialog = builder.create()
            accessibilityDialog?.show()
            // Any list choice only dismisses the dialog. The listener is set after show(), so it
            // is in place before the user can pick an entry.
            listView.setOnItemClickListener { _, _, _, _ -> accessibilityDialog?.dismiss() }
            return
        }
        log.a("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeShowDialogAgain is false, so no dialog is shown")
        if (preferencesHelper.prefs.getBoolean("ACCESSIBILITY_MODE_USE_NEVER", false)) {
            log.a("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is true")
            this.setAccessibilityMode(false)
        } else {
            log.a("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is false, so activate Accessibility-UI")
            this.setAccessibilityMode(true)
        }
    }

    /**
     * Falls back to the local WebViewActivity, rooted at the app's file directory, when the
     * activity is not ready or no online start URL is set. Otherwise the start URL opens
     * externally.
     */
    private suspend fun openDocument() =
        if (!isReady || clientSettingsHelper.settings.onlineStartUrl.length <= 0) startActivity(WebViewActivity.getStartIntent(this, true, fileUtil.getRootDirectory().toString(), null))
        else urlHelper.openExternalUrlWithDefaults(this, urlHelper.getStartUrl())

    /**
     * Every remote entry gets the same order value from resources, so the entries keep their list
     * order among themselves.
     */
    private suspend fun populateMenu(items: List<DrawerMenuEntry>, submenu: Menu) {
        val order = resources.getInteger(2131427407)
        for (model in items) {
            val item = submenu.add(0, 0, order, model.title)
            item.setIcon(mainPresenter.loadIcon(model.iconUrl))
            // The URL, with parameters when requested, is worked out once per entry and captured
            // by that entry's click listener.
            var title = model.url
            if (model.appendParameters) title = urlHelper.appendParameters(title)
            item.setOnMenuItemClickListener { _ ->
                urlHelper.openExternalUrlWithDefaults(this, title)
                true
            }
        }
    }

    fun navigateToMyIssues() {
        if (isFinishing) return
        Timber.d("Nav -> changeToMyIssues")
        val navController = Td.c_2.r(this)
        J3.L_2.m(navController, MyIssuesRoute, NavOptionsFactory.create(navController))
    }

    fun navigateToLiveContent(channelId: String?, anchor: String?) {
        if (isFinishing) return
        Timber.d("Nav -> changeToLiveContentWithParameters -> channelId: $channelId, anchor: $anchor")
        val navController = Td.c_2.r(this)
        navController.f()?.b()?.c(channelId, "channelId")
        navController.f()?.b()?.c(anchor, "anchor")
        J3.L_2.m(navController, LiveContentRoute, NavOptionsFactory.create(navController))
    }

    fun navigateToNewsTicker(channelId: String?, newsTickerItemId: String?) {
        if (isFinishing) return
        Timber.d("Nav -> changeToNewsTickerWithParameters -> channelId: $channelId, newsTickerItemId: $newsTickerItemId")
        val navController = Td.c_2.r(this)
        navController.f()?.b()?.c(channelId, "channelId")
        navController.f()?.b()?.c(newsTickerItemId, "newsTickerItemId")
        J3.L_2.m(navController, NewsTickerRoute, NavOptionsFactory.create(navController))
    }

    /**
     * The UI is rebuilt only when the stored flag really changes. Repeated calls, such as the one
     * from every onResume, do not rebuild the bottom navigation and drawer again.
     */
    fun setAccessibilityMode(isActive: Boolean) {
        if (preferencesHelper.isAccessibilityModeActive() != isActive) {
            Timber.d("AccessibilityMode -> prepareAccessibilityModeUi")
            // The new value is written before navigation is rebuilt, so setupNavigation and
            // setupDrawer read the updated mode.
            preferencesHelper.prefs.edit { putBoolean("ACCESSIBILITY_MODE_ACTIVE", isActive) }
            mainNavigation.setupNavigation(binding.mainBottomNav, supportFragmentManager)
            setupDrawer()
        } else Timber.w("AccessibilityMode -> prepareAccessibilityModeUi not happening, already triggered")
    }

    /**
     * The menu is cleared before the logged-in or logged-out menu is inflated. Without this, each
     * reset would stack another copy of the items.
     */
    private fun resetDrawerNavigation(loggedIn: Boolean) {
        Timber.d("MainActivity -> resetDrawerNavigation -> loggedIn: $loggedIn")
        val nav = binding.navDrawerMain
        nav.menu.clear()
        if (loggedIn) nav.h(2131689485)
        else nav.h(2131689486)
        nav.menu.findItem(R.id.nav_login)?.setVisible(clientSettingsHelper.settings.isLoginEnabled)
        nav.menu.findItem(R.id.nav_logout)?.setVisible(clientSettingsHelper.settings.isLoginEnabled)
        val txtUsername = nav.g().findViewById<TextView>(R.id.drawer_welcome_text)
        txtUsername.visibility = View.GONE
        // changePasswordMenuItem
        nav.menu.findItem(R.id.nav_change_password)?.setVisible(clientSettingsHelper.settings.isChangePasswordEnabled)
        // closeAppMenuItem
        nav.menu.findItem(R.id.nav_close_app)?.setVisible(clientSettingsHelper.settings.closeAppUrl.isNotEmpty())
        nav.menu.findItem(R.id.nav_accessibility_change)?.setVisible(clientSettingsHelper.settings.accessibilityUrl.isNotEmpty())
        nav.menu.findItem(R.id.nav_settings)?.setVisible(false)
        // Welcome text and remote menu entries load asynchronously. They are added after the
        // static menu, so they show up once the presenter returns.
        lifecycleScope.launch {
            if (loggedIn) {
                txtUsername.text = mainPresenter.getWelcomeText()
                txtUsername.visibility = View.VISIBLE
            }
            populateMenu(mainPresenter.getMenuEntries(), nav.menu)
        }
    }

    private fun setupDrawer() {
        resetDrawerNavigation(mainPresenter.loginManager.isLoggedIn())
        val toggle = c_2(this, binding.mainDrawerLayout, binding.mainToolbar.toolbar as Toolbar)
        binding.mainDrawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        binding.mainDrawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // The drawer is rebuilt on every open, so its items match the login state at that
            // moment and not the state from setup.
            override fun onDrawerOpened(drawerView: View) {
                resetDrawerNavigation(mainPresenter.loginManager.isLoggedIn())
            }
        })
        binding.navDrawerMain.setNavigationItemSelectedListener { _ ->
            binding.mainDrawerLayout.closeDrawer(GravityCompat.START)
            true
        }
        // With TalkBack on, the drawer gets a negative end margin, which makes it wider. Its logo
        // is padded and an explicit close button is shown. The else branch resets all three, so
        // switching modes leaves no leftovers.
        if (deviceHelper.isTalkbackActive(this)) {
            Timber.d("AccessibilityMode -> change secondary menu")
            val lp = binding.navDrawerMain.layoutParams as DrawerLayout.LayoutParams
            lp.marginEnd = dimensionHelper.dpToPx(-65f)
            binding.navDrawerMain.layoutParams = lp
            val logo = binding.navDrawerMain.g().findViewById<ImageView>(2131362727)
            val marginPadding = dimensionHelper.dpToPx(32f)
            logo.setPadding(0, marginPadding, 0, 0)
            val closeButton = binding.navDrawerMain.g().findViewById<ImageView>(2131361825)
            closeButton.visibility = View.VISIBLE
            closeButton.setOnClickListener { _ -> binding.mainDrawerLayout.closeDrawer(GravityCompat.START) }
        } else {
            val lp = binding.navDrawerMain.layoutParams as DrawerLayout.LayoutParams
            lp.marginEnd = 0
            binding.navDrawerMain.layoutParams = lp
            val logo = binding.navDrawerMain.g().findViewById<ImageView>(2131362727)
            logo.setPadding(0, 0, 0, 0)
            val closeButton = binding.navDrawerMain.g().findViewById<ImageView>(2131361825)
            closeButton.visibility = View.GONE
        }
    }

    /**
     * Locked means held closed. Unlocked lets the user swipe it open again.
     */
    fun setDrawerLocked(locked: Boolean) {
        if (locked) binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        else binding.mainDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Only a local disconnect matters here. The dialog is skipped when no child fragment is
     * current or the offline screen is already shown.
     */
    override fun onInternetConnectionChanged(localConnected: Boolean, remoteConnected: Boolean) {
        super.onInternetConnectionChanged(localConnected, remoteConnected)
        if (localConnected.not()) {
            // If the nav host fragment is not present yet, the event is ignored.
            val fragment = supportFragmentManager.C(2131362828) ?: return
            val currentFragment = fragment.childFragmentManager.x
            if (currentFragment != null && (currentFragment is OfflineFragment == false)) NoConnectionDialog().display(supportFragmentManager)
        }
    }

    override fun showRatingDialog() {
        Timber.d("showRatingDialog()")
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        // The review flow is launched only when the request succeeds. Failures are dropped
        // silently.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) reviewManager.launchReviewFlow(this, task.result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMainActivity()
    }

    /**
     * Each required view is looked up in turn. If one is missing, a NullPointerException names its
     * resource, so a broken layout fails at once instead of later.
     */
    private fun initMainActivity() {
        val layout = layoutInflater.inflate(2131558445, null, false)
        val bottomNav = u0_2.t(layout, 2131362047) as BottomNavigationView?
        if (bottomNav != null) {
            val drawerLayout = layout as DrawerLayout
            val navContainer = u0_2.t(layout, 2131362788) as FrameLayout?
            if (navContainer != null) {
                val navDrawerMain = u0_2.t(layout, 2131362826) as NavigationView?
                if (navDrawerMain != null) {
                    val navHostFragment = u0_2.t(layout, 2131362828) as FragmentContainerView?
                    if (navHostFragment != null) {
                        if (u0_2.t(layout, 2131363004) as TintedProgressBar? != null) {
                            val topBannerWrapper = u0_2.t(layout, 2131363055) as FrameLayout?
                            if (topBannerWrapper != null) {
                                val t = u0_2.t(layout, 2131363404)
                                if (t != null) {
                                    val mainToolbarBinding = ToolbarBinding.bind(t)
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
                                    StatusBarUtils.setTransparentStatusBar(this, mainToolbarBinding.toolbar as Toolbar, topBannerWrapper, navDrawerMain.g())
                                    // Injection runs after the binding exists and before any
                                    // injected helper is used below.
                                    getActivityComponent().inject(this)
                                    setContentView(binding.drawerLayout)
                                    setSupportActionBar(binding.mainToolbar.toolbar as Toolbar)
                                    supportActionBar?.n(true)
                                    supportActionBar?.v("")
                                    // The presenter is attached before navigation, the drawer and
                                    // the rating check, which all call into it.
                                    mainPresenter.attachView(this)
                                    mainNavigation.setupNavigation(binding.mainBottomNav, supportFragmentManager)
                                    setupDrawer()
                                    mainPresenter.checkForRatingDialog()
                                    lifecycleScope.launch { mainPresenter.syncClientSettings() }
                                    // KEEP leaves an already scheduled deletion job in place and
                                    // does not queue a duplicate each time the activity is
                                    // created.
                                    if (preferencesHelper.prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false))
                                        u_2.e(this).d(v4.n_2.KEEP, AutoDeletionWorker.createRequest())
                                    // The flag is cleared before the regions screen launches, so
                                    // it is shown only once. Its result then triggers
                                    // startupAction, so the start document is not opened twice.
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
                                    val locationPermissionEnabled = assetsHelper.getBooleanValue("LOCATION_PERMISSION_ENABLED", "false")
                                    if (locationPermissionEnabled) {
                                        if (hasLocationPermission()) startLocationUpdates()
                                        else {
                                            val permissionFineLocation = n1.b_2.f(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                            val permissionCoarseLocation = n1.b_2.f(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                            val hasPermission = permissionFineLocation || permissionCoarseLocation
                                            if (hasPermission.not()) {
                                                Timber.i("Location -> Requesting permission")
                                                // Once the user has denied the permission, it is
                                                // never requested again from here. Both request
                                                // paths use request code 3003.
                                                if (preferencesHelper.prefs.getBoolean("LOCATION_PERMISSION_DENIED", false).not()) n1.b_2.e(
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
                                                val builder = UiUtils.createMessageDialog(this, 2131952671)
                                                builder.g(2131952631) { _, _ ->
                                                    n1.b_2.e(
                                                        this,
                                                        arrayOf(
                                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                                        ),
                                                        3003
                                                    )
                                                }
                                                builder.h()
                                            }
                                        }
                                    }
                                    // accessibility touch listener
                                    val accessibilityManager = getSystemService("accessibility") as AccessibilityManager
                                    // TalkBack being switched on or off while the app is open
                                    // re-runs the accessibility check. The listener is kept so
                                    // onDestroy can unregister it.
                                    val accessibilityTouchListener = AccessibilityManager.TouchExplorationStateChangeListener { checkAccessibilityMode() }
                                    accessibilityManager.addTouchExplorationStateChangeListener(accessibilityTouchListener)
                                    touchExplorationListener = accessibilityTouchListener
                                    // The returned handle is removed in onDestroy, so the back
                                    // callback does not outlive the activity.
                                    dismissHandle = UiUtils.addLoadingBackPressedCallback(this, loadingState) { finish() }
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
        // Removing the listener from the system service stops it from keeping a destroyed activity
        // alive.
        touchExplorationListener?.let {
            val accessibilityManager = getSystemService("accessibility") as AccessibilityManager
            accessibilityManager.removeTouchExplorationStateChangeListener(it)
            touchExplorationListener = null
        }
        dismissHandle?.remove()
        dismissHandle = null
        // The view is detached last, after the listeners that could still call back into the
        // presenter are removed.
        mainPresenter.detachView()
    }

    /**
     * Cancelling here and clearing the job means navigation events are only collected while the
     * activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        this.setContentInset(false)
        navigationJob?.cancel()
        navigationJob = null
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { mainPresenter.refreshLoginState() }
        loadBanner(binding.mainProgressFrame, { setContentInset(true) }, { setContentInset(false) })
        checkAccessibilityMode()
        // The null check keeps a single collector. The job runs on its own Main scope, not
        // lifecycleScope, so onPause must cancel it by hand.
        if (navigationJob == null) {
            UiUtils.logInfo(ue.d_2.a, "NavigationEvent -> startSubscription in MainActivity")
            navigationJob = CoroutineScope(Dispatchers.Main).launch { observeNavigation() }
        }
    }

    /**
     * With the banner, the bottom margin is the sum of two dimensions. Without it, the banner
     * views are removed and only the second dimension is kept as the margin.
     */
    fun setContentInset(z: Boolean) = if (z) UiUtils.setVerticalMargins(binding.navHostFragment, null, (resources.getDimension(2131165319) + resources.getDimension(2131165324))) else {
        binding.mainProgressFrame.removeAllViews()
        UiUtils.setVerticalMargins(binding.navHostFragment, null, resources.getDimension(2131165324))
    }

    companion object {
        /**
         * A navigation event with this value means "no destination". It is not passed to
         * navigateTo.
         */
        const val DEFAULT_STATE = 0
    }

    private suspend fun observeNavigation() {
        mainPresenter.navigationEvents.collect { navId ->
            if (navId != DEFAULT_STATE) mainNavigation.navigateTo(navId)
            // The drawer request is one-shot. It is reset after opening, so later events do not
            // reopen the drawer.
            if (mainPresenter.openDrawer) {
                binding.mainDrawerLayout.open()
                mainPresenter.openDrawer = false
            }
        }
    }
}
