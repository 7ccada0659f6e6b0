package at.apa.pdfwlclient.ui.settings

import timber.log.Timber

import N3.t_2
import N3.x_2
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.settings.views.CustomImageViewPreference
import at.apa.pdfwlclient.ui.settings.views.CustomPreferenceCategory
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogPreference
import at.apa.pdfwlclient.ui.settings.views.RadioButtonPreference
import app.mvp.BaseActivity
import app.mvp.IssueSelectionListener
import app.billing.BillingManager
import components.ComponentProvider
import data.DataManager
import dialogs.NumberPickerDialogPreferenceDialogFragment
import app.common.ActionDispatcher
import app.util.CrashlyticsKeys
import app.util.DeviceHelper
import app.util.UrlHelper
import helpers.getVersionCode
import helpers.getVersionName
import helpers.logDebug
import injection.ConfigPersistentComponent
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.jvm.internal.v_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import modules.FragmentModule
import v6.PreferenceClickListener
import prefs.PreferenceFragmentPresenter
import v6.PreferenceLoadContinuation
import v6.SubscriptionStatusContinuation
import routing.Router
import stats.ScreenViewEvent
import app.stats.SettingsPreferredReaderStats
import app.stats.StatisticsManager
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import storage.PreferredReaderType
import tracking.StatsScreen
import ue.d_2

/**
 * This [Fragment] shows the preferences for this app.
 */
class PreferenceFragment : t_2(), IssueSelectionListener {

    @Inject
    lateinit var mDataManager: DataManager
    @Inject
    lateinit var mPreferenceFragmentPresenter: PreferenceFragmentPresenter

    @Inject
    lateinit var mPreferencesHelper: PreferenceStore
    @Inject
    lateinit var mDeviceHelper: DeviceHelper
    @Inject
    lateinit var mUrlHelper: UrlHelper
    @Inject
    lateinit var mAssetsHelper: AssetsHelper
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    @Inject
    lateinit var mViewerHelper: AboLoginManager
    @Inject
    lateinit var statsManager: StatisticsManager
    @Inject
    lateinit var mStorageHelper: BillingManager
    @Inject
    lateinit var mCrashlyticsKeys: CrashlyticsKeys
    @Inject
    lateinit var mRouter: Router

    private var configComponentId: Long = 0
    private val fragmentIdKey = "KEY_FRAGMENT_ID"

    // Local references to Views and Widgets
    lateinit var categoryPreferredReader: CustomPreferenceCategory
    lateinit var useArticleTilesAsPreferredReader: RadioButtonPreference
    lateinit var usePDFReaderAsPreferredReader: RadioButtonPreference
    lateinit var useArticleReaderAsPreferredReader: RadioButtonPreference
    lateinit var alwaysAskForPreferredReader: RadioButtonPreference

    lateinit var categoryDisplay: CustomPreferenceCategory
    lateinit var useAccessibilityMode: SwitchPreferenceCompat
    lateinit var viewerHeightOptimized: SwitchPreferenceCompat
    lateinit var viewerPreferredReader: SwitchPreferenceCompat
    lateinit var disableScreenLockInReader: SwitchPreferenceCompat

    lateinit var categoryPrivacy: CustomPreferenceCategory
    lateinit var openPrivacyScreen: Preference
    lateinit var privacyInfo: Preference
    lateinit var privacyInfoApa: Preference
    lateinit var licenses: Preference
    lateinit var deleteAccount: Preference


    lateinit var categoryDownloadWarning: CustomPreferenceCategory
    lateinit var downloadWarning: SwitchPreferenceCompat
    lateinit var downloadWarningSize: NumberPickerDialogPreference

    lateinit var categorySubscription: CustomPreferenceCategory
    lateinit var categoryPublisher: CustomPreferenceCategory
    lateinit var publisherBookmarkSync: SwitchPreferenceCompat
    lateinit var subscriptionRenew: Preference
    lateinit var manageAbo: Preference

    lateinit var categoryDeletion: CustomPreferenceCategory
    lateinit var deletion: SwitchPreferenceCompat
    lateinit var deletionNumber: NumberPickerDialogPreference

    lateinit var categoryInformation: CustomPreferenceCategory
    lateinit var infoMpsVersion: Preference
    lateinit var infoIsAdmin: Preference
    lateinit var infoNotification: Preference

    lateinit var publisherLoggedInUser: Preference
    lateinit var publisherManageLogin: Preference
    lateinit var publisherTestAbo: Preference

    lateinit var infoRegion: Preference
    lateinit var infoVersion: Preference
    lateinit var infoClientVersion: Preference
    lateinit var infoDeviceId: Preference
    lateinit var developerMode: Preference
    lateinit var userGuidance: Preference

    lateinit var customImageViewPreference: CustomImageViewPreference
    lateinit var categoryDebugInformation: CustomPreferenceCategory
    lateinit var debugInfoServer: Preference
    lateinit var reset: Preference
    lateinit var apaLogo: Preference
    lateinit var debugInfoShowBlocks: SwitchPreferenceCompat


    /**
     * Suspends, and is started from onCreate on the lifecycle scope, so every preference lookup in
     * onCreate must already be done when it runs.
     */
    suspend fun loadPreferences() {
        // Without multiple readers the whole preferred-reader category is removed from the screen.
        if (!clientSettingsHelper.clientSettings.multipleReadersEnabled) {
            (m.g as PreferenceScreen).F(categoryPreferredReader)
        } else {
            // The branch follows the enum ordinal, so reordering PreferredReaderType changes which
            // radio button is checked; exactly one of the four is checked in every branch.
            when (mPreferencesHelper.getPreferredReaderType().ordinal) {
                0 -> {
                    useArticleTilesAsPreferredReader.C(true)
                    usePDFReaderAsPreferredReader.C(false)
                    useArticleReaderAsPreferredReader.C(false)
                    alwaysAskForPreferredReader.C(false)
                }
                1 -> {
                    useArticleTilesAsPreferredReader.C(false)
                    usePDFReaderAsPreferredReader.C(true)
                    useArticleReaderAsPreferredReader.C(false)
                    alwaysAskForPreferredReader.C(false)
                }
                2 -> {
                    useArticleTilesAsPreferredReader.C(false)
                    usePDFReaderAsPreferredReader.C(false)
                    useArticleReaderAsPreferredReader.C(true)
                    alwaysAskForPreferredReader.C(false)
                }
                3 -> {
                    useArticleTilesAsPreferredReader.C(false)
                    usePDFReaderAsPreferredReader.C(false)
                    alwaysAskForPreferredReader.C(true)
                    useArticleReaderAsPreferredReader.C(false)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // The accessibility switch is shown only when the asset flag allows it and the device has
        // accessibility enabled; while accessibility mode is on, the two viewer switches are
        // hidden.
        if (mAssetsHelper.getBooleanValue("ACCESSIBILITY_MODE", "true")
                && mDeviceHelper.isAccessibilityEnabled(requireActivity())) {
            val accessibilityMode = mPreferencesHelper.isAccessibilityMode()
            useAccessibilityMode.C(accessibilityMode)
            viewerHeightOptimized.y(!accessibilityMode)
            viewerPreferredReader.y(!accessibilityMode)
        } else {
            useAccessibilityMode.y(false)
        }

        val device = mDataManager.daoProvider.getDevice()
        val region = mDataManager.daoProvider.getRegion()

        // On phones without two-page landscape the scale-to-width switch is removed; otherwise a
        // stored user value wins over the asset default.
        if (mDeviceHelper.isPhone()
                && !mAssetsHelper.getBooleanValue("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE", "false")) {
            categoryDisplay.F(viewerHeightOptimized)
        } else {
            val preferencesHelper = mPreferencesHelper
            val scaleToWidthDefault = mAssetsHelper.getBooleanValue("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", "false")
            val sharedPreferences = preferencesHelper.sharedPreferences
            viewerHeightOptimized.C(
                if (sharedPreferences.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH"))
                    sharedPreferences.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
                else scaleToWidthDefault)
        }

        // The single HTML/PDF switch is used only when multiple readers are off; with multiple
        // readers the radio buttons replace it. A missing value reads as PDF, so the switch starts
        // off.
        if (!clientSettingsHelper.clientSettings.multipleReadersEnabled) {
            viewerPreferredReader.C(
                mPreferencesHelper.sharedPreferences.getString("PREFERRED_VIEWER_TYPE", "PREFERRED_VIEWER_TYPE_PDF") ==
                        "PREFERRED_VIEWER_TYPE_HTML")
        } else {
            categoryDisplay.F(viewerPreferredReader)
        }

        disableScreenLockInReader.C(
            mPreferencesHelper.sharedPreferences.getBoolean("DISABLE_SCREENLOCK_IN_READER", false))

        if (!mAssetsHelper.getBooleanValue("SETTINGS_SHOW_APA_PRIVACY_POLICY", "true")) {
            categoryPrivacy.F(privacyInfoApa)
        }

        downloadWarning.C(mPreferencesHelper.sharedPreferences.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true))
        // The size defaults to 20 when nothing is stored, shown with the unit string, for example
        // "20 MB".
        downloadWarningSize.currentValue = mPreferencesHelper.getDownloadWarningSize(20L).toInt()
        downloadWarningSize.x(
            "${mPreferencesHelper.getDownloadWarningSize(20L)} ${resources.getString(R.string.download_size_unit)}")
        // The size picker is removed while the warning is off; the default of true here must match
        // the default used to set the switch just above.
        if (!mPreferencesHelper.sharedPreferences.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true)) {
            categoryDownloadWarning.F(downloadWarningSize)
        }

        deletion.C(mPreferencesHelper.sharedPreferences.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false))
        deletionNumber.currentValue = mPreferencesHelper.getDeletionNumber()
        deletionNumber.x(mPreferencesHelper.getDeletionNumber().toString())
        // The count picker is removed while automatic deletion is off; this must use the same key
        // and default of false as the switch.
        if (!mPreferencesHelper.sharedPreferences.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false)) {
            categoryDeletion.F(deletionNumber)
        }

        // Subscription status is loaded on its own IO scope and does not belong to this fragment's
        // lifecycle.
        CoroutineScope(Job() + Dispatchers.IO).launch(block = SubscriptionStatusContinuation(this, null))

        // the publisher category is only kept if at least one of its entries is visible
        var hidePublisherCategory: Boolean
        // An empty logged-in user name means nobody is logged in; the id line is appended only
        // when the id is not blank.
        if (mPreferencesHelper.getLoggedInUser().length > 0) {
            val userName = mPreferencesHelper.getLoggedInUser()
            val userId = mPreferencesHelper.getLoggedInUserId()
            val builder = StringBuilder()
            builder.append(getString(R.string.logged_in_user_name, userName))
            if (!userId.isNullOrBlank()) {
                builder.append('\n')
                builder.append(getString(R.string.logged_in_user_id, userId))
            }
            val summary = builder.toString()
            publisherLoggedInUser.y(true)
            publisherLoggedInUser.x(summary)
            hidePublisherCategory = false
        } else {
            publisherLoggedInUser.y(false)
            hidePublisherCategory = true
        }

        // The test-subscription entry is offered only while logged out and manage-login only while
        // logged in, and each needs a non-empty URL.
        val testAboUrl = if (mPreferencesHelper.getLoggedInUser().length == 0)
            clientSettingsHelper.clientSettings.testAboLink?.url else null
        if (testAboUrl != null && testAboUrl.length > 0) {
            publisherTestAbo.y(true)
            hidePublisherCategory = false
        } else {
            publisherTestAbo.y(false)
        }

        val manageLoginUrl = if (mPreferencesHelper.getLoggedInUser().length > 0)
            clientSettingsHelper.clientSettings.manageLoginLink?.url else null
        if (manageLoginUrl != null && manageLoginUrl.length > 0) {
            publisherManageLogin.y(true)
            hidePublisherCategory = false
        } else {
            publisherManageLogin.y(false)
        }

        if (mPreferencesHelper.getLoggedInUser().length > 0) {
            publisherBookmarkSync.y(true)
            publisherBookmarkSync.C(
                mPreferencesHelper.sharedPreferences.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true))
            hidePublisherCategory = false
        } else {
            publisherBookmarkSync.y(false)
        }

        // Reaching here true means no publisher entry became visible, so the empty category is
        // removed.
        if (hidePublisherCategory) {
            (m.g as PreferenceScreen).F(categoryPublisher)
        }

        if (clientSettingsHelper.clientSettings.showRegion) {
            infoRegion.x("${region?.name} (${region?.code})")
        } else {
            categoryInformation.F(infoRegion)
        }

        val versionName = getVersionName(requireActivity())
        infoVersion.x("Version: " + versionName + " (" + getVersionCode(requireActivity()) + ")")

        infoClientVersion.x("" + device?.clientVersion)
        // The version entries are made non-selectable, and the change is announced only when the
        // flag actually changes.
        if (infoClientVersion.q) {
            infoClientVersion.q = false
            infoClientVersion.i()
        }
        infoMpsVersion.x("8.1.10.0")
        if (infoMpsVersion.q) {
            infoMpsVersion.q = false
            infoMpsVersion.i()
        }
        infoDeviceId.x("" + device?.deviceId)

        if (mDeviceHelper.isAdminDevice()) {
            infoIsAdmin.x(infoIsAdmin.a.getString(R.string.yes))
        } else {
            infoIsAdmin.x(infoIsAdmin.a.getString(R.string.no))
        }

        // Admins and developer-mode users get a selectable version entry.
        if (mDeviceHelper.isAdminDevice() || mPreferencesHelper.isDeveloperMode()) {
            if (!infoVersion.q) {
                infoVersion.q = true
                infoVersion.i()
            }
        }

        // Debug information is removed for everyone but admins and developer mode; reset gets its
        // listener only in that branch.
        if (!mDeviceHelper.isAdminDevice() && !mPreferencesHelper.isDeveloperMode()) {
            (m.g as PreferenceScreen).F(categoryDebugInformation)
        } else {
            // The test marker is checked before the development markers, and any other URL is
            // reported as PROD.
            if ("https://epaper-service.example".contains("mps-service.test.example", false)) {
                debugInfoServer.x("TEST")
            } else if (!"https://epaper-service.example".contains("entw", false)
                    && !"https://epaper-service.example".contains("es1.cs", false)) {
                debugInfoServer.x("PROD")
            } else {
                debugInfoServer.x("ENTW")
            }
            reset.f = PreferenceClickListener(this, 19)
        }

        if (!mAssetsHelper.getBooleanValue("SETTINGS_SHOW_POWERED_BY", "true")) {
            (m.g as PreferenceScreen).F(apaLogo)
        }

        updateDeveloperModeTitle()

        if (mPreferencesHelper.isDeveloperMode()) {
            developerMode.y(true)
        } else {
            developerMode.y(false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("Preferences -> onCreate")
        // A restored fragment reuses the id saved in onSaveInstanceState; a fresh one takes the
        // next id from the shared counter, so two live fragments never share a component.
        configComponentId = savedInstanceState?.let {
            it.getLong(fragmentIdKey)
        } ?: nextComponentId.getAndIncrement()
        val configPersistentComponent: ConfigPersistentComponent
        // The component is looked up by id so an instance recreated after rotation injects from
        // the same ConfigPersistentComponent instead of building a new one.
        if (!componentsById.containsKey(configComponentId)) {
            Timber.i("Creating new ConfigPersistentComponent id=%d", configComponentId)
            configPersistentComponent =
                ComponentProvider.getApplicationComponent(requireActivity()).configPersistentComponent()
            componentsById[configComponentId] = configPersistentComponent
        } else {
            Timber.i("Reusing ConfigPersistentComponent id=%d", configComponentId)
            configPersistentComponent = componentsById[configComponentId]!! as ConfigPersistentComponent
        }
        // Injection must happen before attachView and before any lateinit field below is read.
        configPersistentComponent.fragmentComponent(FragmentModule(this)).inject(this)

        mPreferenceFragmentPresenter.attachView(this)

        // Get local references to Views and Widgets
        categoryPreferredReader = u(resources.getString(R.string.category_preferred_reader)) as CustomPreferenceCategory
        useArticleTilesAsPreferredReader = u(resources.getString(R.string.use_article_tiles_as_preferred_reader)) as RadioButtonPreference
        usePDFReaderAsPreferredReader = u(resources.getString(R.string.use_pdf_reader_as_preferred_reader)) as RadioButtonPreference
        useArticleReaderAsPreferredReader = u(resources.getString(R.string.use_article_reader_as_preferred_reader)) as RadioButtonPreference
        alwaysAskForPreferredReader = u(resources.getString(R.string.ask_for_preferred_reader)) as RadioButtonPreference
        categoryDisplay = u(resources.getString(R.string.category_display)) as CustomPreferenceCategory
        useAccessibilityMode = u(resources.getString(R.string.use_accessibility_mode)) as SwitchPreferenceCompat
        viewerHeightOptimized = u(resources.getString(R.string.use_viewer_height_optimized)) as SwitchPreferenceCompat
        viewerPreferredReader = u(resources.getString(R.string.use_viewer_preferred_reader)) as SwitchPreferenceCompat
        disableScreenLockInReader = u(resources.getString(R.string.disable_screen_autolock_in_reader)) as SwitchPreferenceCompat
        categoryPrivacy = u(resources.getString(R.string.category_privacy)) as CustomPreferenceCategory
        openPrivacyScreen = u(resources.getString(R.string.settings_privacy_openscreen)) as Preference
        privacyInfo = u(resources.getString(R.string.settings_privacy_info)) as Preference
        privacyInfoApa = u(resources.getString(R.string.privacy)) as Preference
        licenses = u(resources.getString(R.string.settings_legal_licenses)) as Preference
        deleteAccount = u(resources.getString(R.string.settings_legal_delete_account)) as Preference
        categoryDownloadWarning = u(resources.getString(R.string.category_download_warning)) as CustomPreferenceCategory
        downloadWarning = u(resources.getString(R.string.settings_download_warning)) as SwitchPreferenceCompat
        downloadWarningSize = u(resources.getString(R.string.settings_download_warning_size)) as NumberPickerDialogPreference
        categorySubscription = u(resources.getString(R.string.category_subscription)) as CustomPreferenceCategory
        subscriptionRenew = u(resources.getString(R.string.settings_subscription_renew)) as Preference
        manageAbo = u(resources.getString(R.string.settings_manage_abo)) as Preference
        categoryPublisher = u(resources.getString(R.string.publisher_category)) as CustomPreferenceCategory
        publisherLoggedInUser = u(resources.getString(R.string.logged_in_user_not_set)) as Preference
        publisherManageLogin = u(resources.getString(R.string.user_guide_login)) as Preference
        publisherTestAbo = u(resources.getString(R.string.user_guide_abo)) as Preference
        publisherBookmarkSync = u(resources.getString(R.string.bookmark_sync)) as SwitchPreferenceCompat
        categoryDeletion = u(resources.getString(R.string.category_deletion)) as CustomPreferenceCategory
        deletion = u(resources.getString(R.string.deletion)) as SwitchPreferenceCompat
        deletionNumber = u(resources.getString(R.string.deletion_number)) as NumberPickerDialogPreference
        categoryInformation = u(resources.getString(R.string.category_info)) as CustomPreferenceCategory
        infoNotification = u(resources.getString(R.string.info_notification)) as Preference
        userGuidance = u(resources.getString(R.string.user_guidance)) as Preference
        infoDeviceId = u(resources.getString(R.string.info_device_id)) as Preference
        infoRegion = u(resources.getString(R.string.info_region)) as Preference
        infoVersion = u(resources.getString(R.string.info_version)) as Preference
        infoClientVersion = u(resources.getString(R.string.info_client_version)) as Preference
        infoMpsVersion = u(resources.getString(R.string.info_mps_version)) as Preference
        developerMode = u(resources.getString(R.string.devop_developer_mode)) as Preference
        // The logo key is looked up twice, once as the image preference that gets the click
        // listener and once as the preference removed when powered-by is off.
        customImageViewPreference = u(resources.getString(R.string.logo_preference_key)) as CustomImageViewPreference
        categoryDebugInformation = u(resources.getString(R.string.category_debug_info)) as CustomPreferenceCategory
        debugInfoServer = u(resources.getString(R.string.info_server)) as Preference
        debugInfoShowBlocks = u(resources.getString(R.string.info_show_blocks)) as SwitchPreferenceCompat
        infoIsAdmin = u(resources.getString(R.string.info_is_admin)) as Preference
        reset = u(resources.getString(R.string.reset_preferences)) as Preference
        apaLogo = u(resources.getString(R.string.logo_preference_key)) as Preference

        // set listeners
        useAccessibilityMode.e = PreferenceClickListener(this, 9)

        // set listener for readermode
        useArticleTilesAsPreferredReader.f = PreferenceClickListener(this, 2)
        usePDFReaderAsPreferredReader.f = PreferenceClickListener(this, 11)
        useArticleReaderAsPreferredReader.f = PreferenceClickListener(this, 12)
        alwaysAskForPreferredReader.f = PreferenceClickListener(this, 13)
        viewerHeightOptimized.e = PreferenceClickListener(this, 14)
        viewerPreferredReader.e = PreferenceClickListener(this, 15)
        disableScreenLockInReader.e = PreferenceClickListener(this, 16)
        openPrivacyScreen.f = PreferenceClickListener(this, 17)
        privacyInfo.f = PreferenceClickListener(this, 18)
        privacyInfoApa.f = PreferenceClickListener(this, 20)

        licenses.f = PreferenceClickListener(this, 21)

        val deleteUrl = getString(R.string.account_delete_url)
        // Account deletion is made visible and gets a handler only when a delete URL is
        // configured.
        if(deleteUrl.isNotEmpty()) {
            deleteAccount.y(true)
            deleteAccount.f = ActionDispatcher(10, this, deleteUrl)
        }
        downloadWarning.e = PreferenceClickListener(this, 22)
        downloadWarningSize.e = PreferenceClickListener(this, 23)
        subscriptionRenew.f = PreferenceClickListener(this, 24)
        manageAbo.f = PreferenceClickListener(this, 25)
        publisherBookmarkSync.e = PreferenceClickListener(this, 26)
        publisherManageLogin.f = PreferenceClickListener(this, 0)
        publisherTestAbo.f = PreferenceClickListener(this, 1)
        userGuidance.f = PreferenceClickListener(this, 3)
        infoNotification.f = PreferenceClickListener(this, 4)
        debugInfoShowBlocks.e = PreferenceClickListener(this, 5)

        // The counter is shared with the version click handler, so it lasts as long as this
        // fragment.
        val versionClickCounter = v_2()
        infoVersion.f = ActionDispatcher(9, this, versionClickCounter)
        developerMode.f = PreferenceClickListener(this, 6)


        deletion.e = PreferenceClickListener(this, 7)
        deletionNumber.e = PreferenceClickListener(this, 8)

        customImageViewPreference.f = PreferenceClickListener(this, 10)

        lifecycleScope.launch(block = PreferenceLoadContinuation(this, null))
    }

    override fun onDestroy() {
        // The component is kept while the activity is only changing configuration, so the
        // recreated fragment finds it by id; otherwise it is removed so the map does not grow.
        if (!requireActivity().isChangingConfigurations) {
            logDebug(d_2.a, "Preferences -> Clearing ConfigPersistentComponent id=%d", configComponentId)
            componentsById.remove(configComponentId)
        }
        mPreferenceFragmentPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(ScreenViewEvent(StatsScreen.Preferences))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logDebug(d_2.a, "Preferences -> onSaveInstanceState %s", "PreferenceFragment")
        // Saving the id is what lets onCreate find the same component after recreation.
        outState.putLong(fragmentIdKey, configComponentId)
    }

    override fun onStart() {
        super.onStart()
        requireActivity().setTitle(R.string.settings_title)
    }

    override fun v(rootKey: String?) {
        logDebug(d_2.a, "Preferences -> onCreatePreferences")
        val preferenceManager = m
                ?: throw RuntimeException("This should be called after super.onCreate.")
        val context = requireContext()

        // The flag is raised only while inflating and binding the XML so default values written
        // during inflation go through one editor, which is applied below and then the flag is
        // cleared.
        preferenceManager.a = true
        val inflater = x_2(context, preferenceManager)
        val xmlRes = context.resources.getXml(R.xml.lib_preferences)
        val screen: PreferenceScreen
        // The XML parser is closed in finally so it is released even when inflation throws or the
        // root is not a PreferenceScreen.
        try {
            screen = inflater.c(xmlRes) as PreferenceScreen
        } finally {
            xmlRes.close()
        }
        screen.l(preferenceManager)
        val editor = preferenceManager.e as SharedPreferences.Editor?
        editor?.apply()
        preferenceManager.a = false

        // With a root key only that nested screen is shown; a key naming anything other than a
        // PreferenceScreen is rejected instead of silently showing the full tree.
        val preferenceScreen = if (rootKey != null) {
            val root = screen.D(rootKey)
            if (root is PreferenceScreen) {
                root
            } else {
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
            }
        } else {
            screen
        }

        // Swap the screen only when it is a different instance; the old one is detached first so
        // it stops listening to the manager before the new one is bound.
        val oldScreen = preferenceManager.g as PreferenceScreen?
        if (preferenceScreen !== oldScreen) {
            oldScreen?.o()
            preferenceManager.g = preferenceScreen
            if (preferenceScreen != null) {
                o = true
                // Binding is posted as message 1 rather than run inline, and only when the list
                // already exists and no bind is pending, so repeated screen changes collapse into
                // one bind.
                if (p && !s.hasMessages(1)) {
                    s.obtainMessage(1).sendToTarget()
                }
            }
        }
    }

    /**
     * Stores the new reader type and then sends the statistic, so the statistic is sent only after
     * the choice is saved.
     */
    fun saveAboCode(inputPreferenceCode: PreferredReaderType
    ) {
        mPreferencesHelper.setPreferredReaderType(inputPreferenceCode)
        statsManager.sendStatistic(SettingsPreferredReaderStats())
    }

    override fun w(preference: DialogPreference) {
        var f: NumberPickerDialogPreferenceDialogFragment? = null

        // check for NumberPicker
        if (preference is NumberPickerDialogPreference) {
            val key = preference.l_2
            f = NumberPickerDialogPreferenceDialogFragment()
            val payload = Bundle(1)
            payload.putString("key", key)
            f.arguments = payload
        }

        if (f != null) {
            // The target fragment lets the dialog write the picked value back to the preference
            // here.
            f.setTargetFragment(this, 0)
            f.show(requireFragmentManager(), "androidx.preferenc.PreferenceFragment.DIALOG")
        } else {
            super.w(preference)
        }

    }

    /**
     * Are we currently connected to a network?
     * @return Returns true if we're connected.
     */
    fun isCurrentlyConnected2(): Boolean {
        val activity = activity

        // Any other activity type counts as not connected.
        if (activity is BaseActivity) {
            return activity.connectionFlag
        }

        Timber.e("method isCurrentlyConnected() can not be used because the activity is not of the type %s", BaseActivity::class.java.simpleName)
        return false
    }

    /**
     * Updates title and summary of the developer mode preference depending on
     * [PreferenceStore.isDeveloperMode].
     */
    @Suppress("DEPRECATION")
    fun updateDeveloperModeTitle() {
        if (mPreferencesHelper.isDeveloperMode()) {
            val title = getResources().getString(R.string.devop_developer_mode_active)
            // The title is set and redrawn only when it changes; the summary is always set.
            if (!TextUtils.equals(title, developerMode.h)) {
                developerMode.h = title
                developerMode.i()
            }
            developerMode.x(
                getResources().getString(R.string.devop_developer_mode_info_active))
        } else {
            val title = getResources().getString(R.string.info_clickable_developer_mode)
            if (!TextUtils.equals(title, developerMode.h)) {
                developerMode.h = title
                developerMode.i()
            }
            developerMode.x(getResources().getString(R.string.info_developer_mode))
        }
    }

    /**
     * The map and counter outlive each fragment instance; entries leave only through onDestroy
     * when the activity is not changing configuration.
     */
    companion object {
        // kept across instances so the component survives configuration changes
        private val componentsById: MutableMap<Long, Any> = HashMap<Long, Any>()
        private val nextComponentId = AtomicLong(0L)
    }

}
