/*
 * Builds and drives the app's settings screen from preferences inflated out of an XML resource.
 * onCreate restores or creates a dependency component kept in a static map by id, injects the
 * fields, binds every preference to a typed field and attaches click or change listeners. It then
 * launches loadPreferences, which fills checked states, values and summaries from the preference
 * store, asset properties and the device record, and removes or hides entries the client
 * configuration or device does not support. onSaveInstanceState and onDestroy keep the component
 * map in step across configuration changes, and the presenter is attached in onCreate and detached
 * in onDestroy.
 */
package at.apa.pdfwlclient.ui.settings

import timber.log.Timber

import androidx.preference.PreferenceFragmentCompat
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
import at.apa.pdfwlclient.APAWlApp
import app.data2.DataManager
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogFragment as NumberPickerDialogPreferenceDialogFragment
import app.util.CrashlyticsKeys
import app.util.DeviceHelper
import app.util.UrlHelper
import app.util.getVersionCode
import app.util.getVersionName
import app.di.ActivityComponentHolder as ConfigPersistentComponent
import app.di.configPersistentComponent
import app.feed.FeedActivityComponent
import app.privacy.PrivacyManager
import dagger.internal.InstanceFactory
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import v6.PreferenceClickListener
import prefs.PreferenceFragmentPresenter
import v6.updateSubscriptionCategory
import app.stats.StatsWrapperDefault as ScreenViewEvent
import app.stats.SettingsPreferredReaderStats
import app.stats.StatisticsManager
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.settings.PreferredReaderType
import at.apa.external.statistic.shared.StatsEvent as StatsScreen

/**
 * This [Fragment] shows the preferences for this app.
 */
class PreferenceFragment : PreferenceFragmentCompat(), IssueSelectionListener {

    /**
     * Supplies the database helper from which loadPreferences reads the stored device (client
     * version, id) and the selected region.
     */
    @Inject
    lateinit var mDataManager: DataManager
    @Inject
    lateinit var mPreferenceFragmentPresenter: PreferenceFragmentPresenter

    /**
     * Backing store for nearly every value shown here. Some settings go through its getters,
     * others through raw keys on its prefs, so a default must be changed in both places where a
     * key is read twice.
     */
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
    lateinit var privacyManager: PrivacyManager

    /**
     * Key into componentsById. It is written to the saved state so a recreated fragment finds the
     * same injected component again.
     */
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
     * Must run after onCreate has bound every lateinit preference field. Removing a preference
     * from its parent is permanent for this screen instance, so the checks only hide; nothing here
     * adds an entry back.
     */
    suspend fun loadPreferences() {
        // The reader-choice category and the single viewerPreferredReader switch exclude each
        // other. With article tiles available the category stays and the switch is removed below;
        // without them the category goes and the switch stays.
        if (!clientSettingsHelper.settings.articleTilesAvailable) {
            preferenceScreen.removePreference(categoryPreferredReader)
        } else {
            // Checks exactly one radio button from the stored type's ordinal: 0 tiles, 1 PDF
            // reader, 2 article reader, 3 always ask. An ordinal beyond 3, for example from a new
            // enum constant, throws instead of leaving all four unchecked.
            when (mPreferencesHelper.getPreferredReaderType().ordinal) {
                0 -> {
                    useArticleTilesAsPreferredReader.setChecked(true)
                    usePDFReaderAsPreferredReader.setChecked(false)
                    useArticleReaderAsPreferredReader.setChecked(false)
                    alwaysAskForPreferredReader.setChecked(false)
                }
                1 -> {
                    useArticleTilesAsPreferredReader.setChecked(false)
                    usePDFReaderAsPreferredReader.setChecked(true)
                    useArticleReaderAsPreferredReader.setChecked(false)
                    alwaysAskForPreferredReader.setChecked(false)
                }
                2 -> {
                    useArticleTilesAsPreferredReader.setChecked(false)
                    usePDFReaderAsPreferredReader.setChecked(false)
                    useArticleReaderAsPreferredReader.setChecked(true)
                    alwaysAskForPreferredReader.setChecked(false)
                }
                3 -> {
                    useArticleTilesAsPreferredReader.setChecked(false)
                    usePDFReaderAsPreferredReader.setChecked(false)
                    alwaysAskForPreferredReader.setChecked(true)
                    useArticleReaderAsPreferredReader.setChecked(false)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // The accessibility switch is offered only when the asset property allows it (default
        // "true") and touch exploration is on. While the mode is active, the two viewer switches
        // are hidden because they do not apply.
        if (mAssetsHelper.getPropertyAsBoolean("ACCESSIBILITY_MODE", "true")
                && DeviceHelper.isTouchExplorationEnabled(requireActivity())) {
            val accessibilityMode = mPreferencesHelper.isAccessibilityModeActive()
            useAccessibilityMode.setChecked(accessibilityMode)
            viewerHeightOptimized.setVisible(!accessibilityMode)
            viewerPreferredReader.setVisible(!accessibilityMode)
        } else {
            useAccessibilityMode.setVisible(false)
        }

        val device = mDataManager.databaseHelper.getDevice()
        val region = mDataManager.databaseHelper.getSelectedRegion()

        // Phones drop the height-optimized switch unless the asset enables two pages in landscape.
        // Elsewhere, a value the user stored under the key wins over the asset default; only a
        // missing key falls back to the asset.
        if (mDeviceHelper.isSmartPhone
                && !mAssetsHelper.getPropertyAsBoolean("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE", "false")) {
            categoryDisplay.removePreference(viewerHeightOptimized)
        } else {
            val preferencesHelper = mPreferencesHelper
            val scaleToWidthDefault = mAssetsHelper.getPropertyAsBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", "false")
            val sharedPreferences = preferencesHelper.prefs
            viewerHeightOptimized.setChecked(
                if (sharedPreferences.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH"))
                    sharedPreferences.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
                else scaleToWidthDefault)
        }

        // Shown only without article tiles. It is checked when the stored viewer type equals the
        // HTML value, and a missing key counts as PDF, so it starts unchecked.
        if (!clientSettingsHelper.settings.articleTilesAvailable) {
            viewerPreferredReader.setChecked(
                mPreferencesHelper.prefs.getString("PREFERRED_VIEWER_TYPE", "PREFERRED_VIEWER_TYPE_PDF") ==
                        "PREFERRED_VIEWER_TYPE_HTML")
        } else {
            categoryDisplay.removePreference(viewerPreferredReader)
        }

        disableScreenLockInReader.setChecked(
            mPreferencesHelper.prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false))

        if (!mAssetsHelper.getPropertyAsBoolean("SETTINGS_SHOW_APA_PRIVACY_POLICY", "true")) {
            categoryPrivacy.removePreference(privacyInfoApa)
        }

        // Default true; the same key and default decide below whether the size picker stays in the
        // category.
        downloadWarning.setChecked(mPreferencesHelper.prefs.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true))
        // getDownloadSize is called with 20 as the fallback. For example, with nothing stored the
        // picker holds 20 and the summary reads "20" followed by the localized unit.
        downloadWarningSize.value = mPreferencesHelper.getDownloadSize(20L).toInt()
        downloadWarningSize.setSummary(
            "${mPreferencesHelper.getDownloadSize(20L)} ${resources.getString(R.string.download_size_unit)}")
        if (!mPreferencesHelper.prefs.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true)) {
            categoryDownloadWarning.removePreference(downloadWarningSize)
        }

        // Automatic deletion defaults to off. When it is off, the day picker is removed from its
        // category, so it cannot be shown again until the screen is rebuilt.
        deletion.setChecked(mPreferencesHelper.prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false))
        deletionNumber.value = mPreferencesHelper.getAutomaticDeletionDays()
        deletionNumber.setSummary(mPreferencesHelper.getAutomaticDeletionDays().toString())
        if (!mPreferencesHelper.prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false)) {
            categoryDeletion.removePreference(deletionNumber)
        }

        // Runs updateSubscriptionCategory on the IO dispatcher in its own scope and does not wait
        // for it, so the rest of this method goes on at once.
        CoroutineScope(Job() + Dispatchers.IO).launch { updateSubscriptionCategory() }

        // the publisher category is only kept if at least one of its entries is visible
        var hidePublisherCategory: Boolean
        // The publisher category is removed only if none of its four entries ends up visible. An
        // example: no display name and an empty or absent test subscription URL hides all four, so
        // the flag stays true and the category is dropped.
        if (mPreferencesHelper.getAboUserDisplayName().orEmpty().length > 0) {
            val userName = mPreferencesHelper.getAboUserDisplayName().orEmpty()
            val userId = mPreferencesHelper.prefs.getString("ABO_USER_ID", null)
            val builder = StringBuilder()
            builder.append(getString(R.string.logged_in_user_name, userName))
            if (!userId.isNullOrBlank()) {
                builder.append('\n')
                builder.append(getString(R.string.logged_in_user_id, userId))
            }
            val summary = builder.toString()
            publisherLoggedInUser.setVisible(true)
            publisherLoggedInUser.setSummary(summary)
            hidePublisherCategory = false
        } else {
            publisherLoggedInUser.setVisible(false)
            hidePublisherCategory = true
        }

        // The test subscription link is offered only to users who are not logged in, that is, with
        // an empty display name, and only when the configured URL is non-empty.
        val testAboUrl = if (mPreferencesHelper.getAboUserDisplayName().orEmpty().length == 0)
            clientSettingsHelper.settings.publisherTestAboUrl?.url else null
        if (testAboUrl != null && testAboUrl.length > 0) {
            publisherTestAbo.setVisible(true)
            hidePublisherCategory = false
        } else {
            publisherTestAbo.setVisible(false)
        }

        // The manage-login link is the logged-in counterpart: it needs a non-empty display name
        // and a non-empty configured URL.
        val manageLoginUrl = if (mPreferencesHelper.getAboUserDisplayName().orEmpty().length > 0)
            clientSettingsHelper.settings.publisherManageLoginUrl?.url else null
        if (manageLoginUrl != null && manageLoginUrl.length > 0) {
            publisherManageLogin.setVisible(true)
            hidePublisherCategory = false
        } else {
            publisherManageLogin.setVisible(false)
        }

        // Bookmark sync only makes sense when logged in. Its stored flag defaults to true, so a
        // new login shows it switched on.
        if (mPreferencesHelper.getAboUserDisplayName().orEmpty().length > 0) {
            publisherBookmarkSync.setVisible(true)
            publisherBookmarkSync.setChecked(
                mPreferencesHelper.prefs.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true))
            hidePublisherCategory = false
        } else {
            publisherBookmarkSync.setVisible(false)
        }

        if (hidePublisherCategory) {
            preferenceScreen.removePreference(categoryPublisher)
        }

        // Regions are shown only when the client settings enable them; the summary is the region
        // name followed by its short code in parentheses.
        if (clientSettingsHelper.settings.regionsAvailable) {
            infoRegion.setSummary("${region?.name} (${region?.shortCut})")
        } else {
            categoryInformation.removePreference(infoRegion)
        }

        // The version summary combines the app's version name and version code. It becomes
        // clickable below only for admins or in developer mode.
        val versionName = requireActivity().getVersionName()
        infoVersion.setSummary("Version: " + versionName + " (" + requireActivity().getVersionCode() + ")")

        infoClientVersion.setSummary("" + device?.clientVersion)
        // These two entries are purely informational, so they are made unselectable and taps on
        // them do nothing.
        if (infoClientVersion.isSelectable) {
            infoClientVersion.isSelectable = false
        }
        infoMpsVersion.setSummary("8.1.10.0")
        if (infoMpsVersion.isSelectable) {
            infoMpsVersion.isSelectable = false
        }
        infoDeviceId.setSummary("" + device?.id)

        // The summary is the localized yes or no, read through the preference's own context.
        if (mDeviceHelper.isDeviceAdmin()) {
            infoIsAdmin.setSummary(infoIsAdmin.context.getString(R.string.yes))
        } else {
            infoIsAdmin.setSummary(infoIsAdmin.context.getString(R.string.no))
        }

        // The same admin-or-developer condition gates both the clickable version entry and the
        // whole debug category below. Changing one without the other splits the two apart.
        if (mDeviceHelper.isDeviceAdmin() || mPreferencesHelper.getDeveloperMode()) {
            if (!infoVersion.isSelectable) {
                infoVersion.isSelectable = true
            }
        }

        if (!mDeviceHelper.isDeviceAdmin() && !mPreferencesHelper.getDeveloperMode()) {
            preferenceScreen.removePreference(categoryDebugInformation)
        } else {
            // Labels the server by substrings of the fixed service address: the test marker gives
            // TEST; if neither development marker is present it is PROD; otherwise ENTW. The reset
            // listener is attached only while the debug category exists.
            if ("https://epaper-service.example".contains("mps-service.test.example", false)) {
                debugInfoServer.setSummary("TEST")
            } else if (!"https://epaper-service.example".contains("entw", false)
                    && !"https://epaper-service.example".contains("es1.cs", false)) {
                debugInfoServer.setSummary("PROD")
            } else {
                debugInfoServer.setSummary("ENTW")
            }
            reset.onPreferenceClickListener = PreferenceClickListener(this, 19)
        }

        // The logo entry is removed at the top level of the screen when the asset property
        // (default "true") turns it off.
        if (!mAssetsHelper.getPropertyAsBoolean("SETTINGS_SHOW_POWERED_BY", "true")) {
            preferenceScreen.removePreference(apaLogo)
        }

        updateDeveloperModeTitle()

        // The developer mode entry is only visible while the mode is on; its title and summary
        // were just set to match.
        if (mPreferencesHelper.getDeveloperMode()) {
            developerMode.setVisible(true)
        } else {
            developerMode.setVisible(false)
        }
    }


    /**
     * super.onCreate comes first because it creates the preference manager and calls
     * onCreatePreferences. findPreference below only finds entries once the screen has been
     * inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("Preferences -> onCreate")
        // A fresh fragment takes the next id from the shared counter. A recreated one reads its
        // old id back, so the lookup below reuses the component stored before the configuration
        // change.
        configComponentId = savedInstanceState?.let {
            it.getLong(fragmentIdKey)
        } ?: nextComponentId.getAndIncrement()
        val configPersistentComponent: ConfigPersistentComponent
        if (!componentsById.containsKey(configComponentId)) {
            Timber.i("Creating new ConfigPersistentComponent id=%d", configComponentId)
            // New components come from the application object and are stored under the id until
            // onDestroy removes them.
            configPersistentComponent =
                APAWlApp[requireActivity()].configPersistentComponent()
            componentsById[configComponentId] = configPersistentComponent
        } else {
            Timber.i("Reusing ConfigPersistentComponent id=%d", configComponentId)
            configPersistentComponent = componentsById[configComponentId]!! as ConfigPersistentComponent
        }
        // Builds an activity-level component around the persistent one, with this fragment as a
        // bound instance, and injects every @Inject field. Nothing injected may be touched before
        // this line.
        FeedActivityComponent(configPersistentComponent.appComponent, configPersistentComponent, InstanceFactory.create(this)).inject(this)

        // Attached after injection; the matching detach is in onDestroy.
        mPreferenceFragmentPresenter.attachView(this)

        // Get local references to Views and Widgets
        categoryPreferredReader = findPreference<Preference>(resources.getString(R.string.category_preferred_reader)) as CustomPreferenceCategory
        useArticleTilesAsPreferredReader = findPreference<Preference>(resources.getString(R.string.use_article_tiles_as_preferred_reader)) as RadioButtonPreference
        usePDFReaderAsPreferredReader = findPreference<Preference>(resources.getString(R.string.use_pdf_reader_as_preferred_reader)) as RadioButtonPreference
        useArticleReaderAsPreferredReader = findPreference<Preference>(resources.getString(R.string.use_article_reader_as_preferred_reader)) as RadioButtonPreference
        alwaysAskForPreferredReader = findPreference<Preference>(resources.getString(R.string.ask_for_preferred_reader)) as RadioButtonPreference
        categoryDisplay = findPreference<Preference>(resources.getString(R.string.category_display)) as CustomPreferenceCategory
        useAccessibilityMode = findPreference<Preference>(resources.getString(R.string.use_accessibility_mode)) as SwitchPreferenceCompat
        viewerHeightOptimized = findPreference<Preference>(resources.getString(R.string.use_viewer_height_optimized)) as SwitchPreferenceCompat
        viewerPreferredReader = findPreference<Preference>(resources.getString(R.string.use_viewer_preferred_reader)) as SwitchPreferenceCompat
        disableScreenLockInReader = findPreference<Preference>(resources.getString(R.string.disable_screen_autolock_in_reader)) as SwitchPreferenceCompat
        categoryPrivacy = findPreference<Preference>(resources.getString(R.string.category_privacy)) as CustomPreferenceCategory
        openPrivacyScreen = findPreference<Preference>(resources.getString(R.string.settings_privacy_openscreen)) as Preference
        privacyInfo = findPreference<Preference>(resources.getString(R.string.settings_privacy_info)) as Preference
        privacyInfoApa = findPreference<Preference>(resources.getString(R.string.privacy)) as Preference
        licenses = findPreference<Preference>(resources.getString(R.string.settings_legal_licenses)) as Preference
        deleteAccount = findPreference<Preference>(resources.getString(R.string.settings_legal_delete_account)) as Preference
        categoryDownloadWarning = findPreference<Preference>(resources.getString(R.string.category_download_warning)) as CustomPreferenceCategory
        downloadWarning = findPreference<Preference>(resources.getString(R.string.settings_download_warning)) as SwitchPreferenceCompat
        downloadWarningSize = findPreference<Preference>(resources.getString(R.string.settings_download_warning_size)) as NumberPickerDialogPreference
        categorySubscription = findPreference<Preference>(resources.getString(R.string.category_subscription)) as CustomPreferenceCategory
        subscriptionRenew = findPreference<Preference>(resources.getString(R.string.settings_subscription_renew)) as Preference
        manageAbo = findPreference<Preference>(resources.getString(R.string.settings_manage_abo)) as Preference
        categoryPublisher = findPreference<Preference>(resources.getString(R.string.publisher_category)) as CustomPreferenceCategory
        publisherLoggedInUser = findPreference<Preference>(resources.getString(R.string.logged_in_user_not_set)) as Preference
        publisherManageLogin = findPreference<Preference>(resources.getString(R.string.user_guide_login)) as Preference
        publisherTestAbo = findPreference<Preference>(resources.getString(R.string.user_guide_abo)) as Preference
        publisherBookmarkSync = findPreference<Preference>(resources.getString(R.string.bookmark_sync)) as SwitchPreferenceCompat
        categoryDeletion = findPreference<Preference>(resources.getString(R.string.category_deletion)) as CustomPreferenceCategory
        deletion = findPreference<Preference>(resources.getString(R.string.deletion)) as SwitchPreferenceCompat
        deletionNumber = findPreference<Preference>(resources.getString(R.string.deletion_number)) as NumberPickerDialogPreference
        categoryInformation = findPreference<Preference>(resources.getString(R.string.category_info)) as CustomPreferenceCategory
        infoNotification = findPreference<Preference>(resources.getString(R.string.info_notification)) as Preference
        userGuidance = findPreference<Preference>(resources.getString(R.string.user_guidance)) as Preference
        infoDeviceId = findPreference<Preference>(resources.getString(R.string.info_device_id)) as Preference
        infoRegion = findPreference<Preference>(resources.getString(R.string.info_region)) as Preference
        infoVersion = findPreference<Preference>(resources.getString(R.string.info_version)) as Preference
        infoClientVersion = findPreference<Preference>(resources.getString(R.string.info_client_version)) as Preference
        infoMpsVersion = findPreference<Preference>(resources.getString(R.string.info_mps_version)) as Preference
        developerMode = findPreference<Preference>(resources.getString(R.string.devop_developer_mode)) as Preference
        customImageViewPreference = findPreference<Preference>(resources.getString(R.string.logo_preference_key)) as CustomImageViewPreference
        categoryDebugInformation = findPreference<Preference>(resources.getString(R.string.category_debug_info)) as CustomPreferenceCategory
        debugInfoServer = findPreference<Preference>(resources.getString(R.string.info_server)) as Preference
        debugInfoShowBlocks = findPreference<Preference>(resources.getString(R.string.info_show_blocks)) as SwitchPreferenceCompat
        infoIsAdmin = findPreference<Preference>(resources.getString(R.string.info_is_admin)) as Preference
        reset = findPreference<Preference>(resources.getString(R.string.reset_preferences)) as Preference
        // Uses the same key as customImageViewPreference, so both fields refer to one preference
        // object; removing apaLogo in loadPreferences also removes the image view entry.
        apaLogo = findPreference<Preference>(resources.getString(R.string.logo_preference_key)) as Preference

        // set listeners
        useAccessibilityMode.onPreferenceChangeListener = PreferenceClickListener(this, 9)

        // set listener for readermode
        useArticleTilesAsPreferredReader.onPreferenceClickListener = PreferenceClickListener(this, 2)
        usePDFReaderAsPreferredReader.onPreferenceClickListener = PreferenceClickListener(this, 11)
        useArticleReaderAsPreferredReader.onPreferenceClickListener = PreferenceClickListener(this, 12)
        alwaysAskForPreferredReader.onPreferenceClickListener = PreferenceClickListener(this, 13)
        viewerHeightOptimized.onPreferenceChangeListener = PreferenceClickListener(this, 14)
        viewerPreferredReader.onPreferenceChangeListener = PreferenceClickListener(this, 15)
        disableScreenLockInReader.onPreferenceChangeListener = PreferenceClickListener(this, 16)
        openPrivacyScreen.onPreferenceClickListener = PreferenceClickListener(this, 17)
        privacyInfo.onPreferenceClickListener = PreferenceClickListener(this, 18)
        privacyInfoApa.onPreferenceClickListener = PreferenceClickListener(this, 20)

        licenses.onPreferenceClickListener = PreferenceClickListener(this, 21)

        // The delete-account entry gets a listener only when the URL resource is non-empty.
        // Otherwise it keeps the visibility set in the XML and has no click handling here.
        val deleteUrl = getString(R.string.account_delete_url)
        if(deleteUrl.isNotEmpty()) {
            deleteAccount.setVisible(true)
            deleteAccount.onPreferenceClickListener = PreferenceActionListener(10, this, deleteUrl)
        }
        downloadWarning.onPreferenceChangeListener = PreferenceClickListener(this, 22)
        downloadWarningSize.onPreferenceChangeListener = PreferenceClickListener(this, 23)
        subscriptionRenew.onPreferenceClickListener = PreferenceClickListener(this, 24)
        manageAbo.onPreferenceClickListener = PreferenceClickListener(this, 25)
        publisherBookmarkSync.onPreferenceChangeListener = PreferenceClickListener(this, 26)
        publisherManageLogin.onPreferenceClickListener = PreferenceClickListener(this, 0)
        publisherTestAbo.onPreferenceClickListener = PreferenceClickListener(this, 1)
        userGuidance.onPreferenceClickListener = PreferenceClickListener(this, 3)
        infoNotification.onPreferenceClickListener = PreferenceClickListener(this, 4)
        debugInfoShowBlocks.onPreferenceChangeListener = PreferenceClickListener(this, 5)

        // One counter object is created per onCreate and held by the version listener, so the
        // count carries over between taps but starts again at zero when the fragment is recreated.
        val versionClickCounter = Ref.IntRef()
        infoVersion.onPreferenceClickListener = PreferenceActionListener(9, this, versionClickCounter)
        developerMode.onPreferenceClickListener = PreferenceClickListener(this, 6)


        deletion.onPreferenceChangeListener = PreferenceClickListener(this, 7)
        deletionNumber.onPreferenceChangeListener = PreferenceClickListener(this, 8)

        customImageViewPreference.onPreferenceClickListener = PreferenceClickListener(this, 10)

        // Runs in the fragment's lifecycle scope on the main thread, so the preference updates
        // happen there, and the work is cancelled when the fragment is destroyed.
        lifecycleScope.launch { loadPreferences() }
    }

    override fun onDestroy() {
        // During a configuration change the component stays in the map for the recreated fragment
        // to reuse. Only a final destroy removes it, so nothing is kept after the screen is really
        // gone.
        if (!requireActivity().isChangingConfigurations) {
            Timber.d("Preferences -> Clearing ConfigPersistentComponent id=%d", configComponentId)
            componentsById.remove(configComponentId)
        }
        // The presenter is detached before super.onDestroy, matching the attach in onCreate.
        mPreferenceFragmentPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen returns to the foreground, it sends one screen-view statistic for
        // the preferences screen.
        statsManager.sendStatistic(ScreenViewEvent(StatsScreen.Preferences))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("Preferences -> onSaveInstanceState %s", "PreferenceFragment")
        // Saves the component id that onCreate reads back to find the same component after
        // recreation.
        outState.putLong(fragmentIdKey, configComponentId)
    }

    override fun onStart() {
        super.onStart()
        // The title is set on each start, so it is restored after another screen has changed the
        // activity title.
        requireActivity().setTitle(R.string.settings_title)
    }

    /**
     * Inflates the preferences XML. When a root key is given, it shows that nested screen instead,
     * and throws if the key names something that is not a PreferenceScreen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        Timber.d("Preferences -> onCreatePreferences")
        val preferenceManager = preferenceManager
                ?: throw RuntimeException("This should be called after super.onCreate.")
        val context = requireContext()

        // The manager raises its no-commit flag only while inflating and binding the XML, so
        // default values written during inflation go through one editor, applied at its end.
        val screen: PreferenceScreen = preferenceManager.inflateFromResource(context, R.xml.lib_preferences, null)

        val preferenceScreen = if (rootKey != null) {
            val root = screen.findPreference<Preference>(rootKey)
            if (root is PreferenceScreen) {
                root
            } else {
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
            }
        } else {
            screen
        }

        // The fragment swaps the screen only when it is a different instance (the old one is
        // detached first) and posts one bind of the list.
        setPreferenceScreen(preferenceScreen)
    }

    /**
     * Stores the chosen reader type first and then sends the preferred-reader statistic, so the
     * event is sent after the store has the new value.
     */
    fun savePreferredReaderType(readerType: PreferredReaderType
    ) {
        mPreferencesHelper.setPreferredReaderType(readerType)
        statsManager.sendStatistic(SettingsPreferredReaderStats())
    }

    /**
     * Number picker preferences get a custom dialog fragment that receives the preference key in
     * its arguments. Every other dialog preference falls through to the default handling.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        var f: NumberPickerDialogPreferenceDialogFragment? = null

        // check for NumberPicker
        if (preference is NumberPickerDialogPreference) {
            val key = preference.key
            f = NumberPickerDialogPreferenceDialogFragment()
            val payload = Bundle(1)
            payload.putString("key", key)
            f.arguments = payload
        }

        if (f != null) {
            // The target fragment lets the dialog reach back to this fragment and its preferences
            // by the key in its arguments; the tag names the shown dialog.
            f.setTargetFragment(this, 0)
            f.show(requireFragmentManager(), "androidx.preferenc.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }

    }

    /**
     * Are we currently connected to a network?
     * @return Returns true if we're connected.
     */
    fun isCurrentlyConnected(): Boolean {
        // Reads the connection flag kept by a BaseActivity host. Any other host, or no attached
        // activity, logs an error and reports false.
        val activity = activity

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
        // In both branches the title is compared first and only written when it differs. The
        // summary is always reset to the text for the current mode.
        if (mPreferencesHelper.getDeveloperMode()) {
            val title = getResources().getString(R.string.devop_developer_mode_active)
            if (!TextUtils.equals(title, developerMode.title)) {
                developerMode.title = title
            }
            developerMode.setSummary(
                getResources().getString(R.string.devop_developer_mode_info_active))
        } else {
            val title = getResources().getString(R.string.info_clickable_developer_mode)
            if (!TextUtils.equals(title, developerMode.title)) {
                developerMode.title = title
            }
            developerMode.setSummary(getResources().getString(R.string.info_developer_mode))
        }
    }

    /**
     * Scrolls the list to the preference with the given key (PreferenceActivity, coming from the
     * automatic deletion dialog); the list is scrolled once it is bound. The smooth flag is not
     * used: the support library scrolls in one step.
     */
    fun scroll(key: String, smooth: Boolean) {
        scrollToPreference(key)
    }

    // The screen reads the connection when it needs it (isCurrentlyConnected) and has nothing
    // to update when it changes or when maintenance begins or ends.
    override fun onInternetConnected() {}

    /**
     * The screen does not react to losing the connection.
     */
    override fun onNoInternetConnection() {}

    /**
     * Maintenance state changes are ignored on this screen.
     */
    override fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean) {}

    /**
     * Shared by every instance of this fragment, so a component stored by one instance can be
     * picked up by the next one after a configuration change.
     */
    companion object {
        // kept across instances so the component survives configuration changes
        private val componentsById: MutableMap<Long, Any> = HashMap<Long, Any>()
        /**
         * Each new fragment takes the current value and increments it, so ids start at 0 and each
         * id is handed out once per process.
         */
        private val nextComponentId = AtomicLong(0L)
    }

}
