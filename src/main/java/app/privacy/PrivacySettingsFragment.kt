/*
 * Shows the privacy consent screen: an info text with clickable links, a set of tracking switches
 * and two buttons. onCreate fills the helpers from the app component, onCreateView binds the
 * layout, and onViewCreated attaches the presenter, builds the link spans, presets four switches
 * from PreferenceStore and sets ConsentButtonListener on both buttons. saveSettings turns the
 * checked switches into a vendor list for PrivacyManager, starts tracking and finishes the hosting
 * PrivacyActivity, starting MainActivity first unless the screen was opened from the settings.
 * binding is set only from onCreateView to onDestroyView, so every method that uses binding!! must
 * run while the view exists.
 */
package app.privacy

import android.content.Intent
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.AppComponent
import app.mvp.BaseFragment
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import common.addTrackingVendor
import common.getTrackingVendors
import consent.PrivacyManager
import javax.inject.Inject
import timber.log.Timber
import tracking.TrackingVendor

class PrivacySettingsFragment : BaseFragment(), PrivacyView {

    companion object {
        private const val INITIAL_VALUE = 0
    }

    /**
     * ConsentButtonListener and this fragment's own methods reach every view through this binding.
     */
    var binding: app.feed.PrivacyBinding? = null

    /**
     * Only showSettingsPanel sets this to true; ConsentButtonListener reads it to choose between
     * showing the panel and saving.
     */
    var settingsVisible: Boolean = false

    @Inject
    lateinit var privacyPresenter: PrivacyPresenter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var preferencesHelper: PreferenceStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected fields are assigned here from the component's providers, and the presenter
        // is built directly from two of the provided helpers.
        val injector = this.getFragmentComponent().appComponent as AppComponent
        viewUtil = injector.viewHelperProvider.get()
        val clientSettingsHelper = injector.clientSettingsHelperProvider.get()
        val urlHelper = injector.urlHelperProvider.get()
        privacyPresenter = PrivacyPresenter(urlHelper, clientSettingsHelper)
        assetsHelper = injector.assetsHelperProvider.get()
        privacyManager = injector.privacyManagerProvider.get()
        preferencesHelper = injector.preferenceStoreProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view : View = inflater.inflate(R.layout.fragment_cookie_settings, container, false)
        binding = app.feed.PrivacyBinding.bind(view)

        val args = arguments
        val openedFromSettings = args?.getBoolean("BUNDLE_OPENED_FROM_SETTINGS")

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding!! throws, so a click or span handler that runs once the view is gone
        // would fail.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attach View to Presenter
        privacyPresenter.attachView(this)

        // Set text and make ClickableSpans
        val activity = requireActivity()

        // The host activity is reached through the presenter's view, which is this fragment after
        // attachView. The cast needs cookie_settings_1 to carry markup so that getText returns a
        // SpannedString.
        val text = (privacyPresenter.view as BaseFragment?)?.hostActivity?.getText(R.string.cookie_settings_1) as SpannedString
        // A mutable copy, so new spans can be added while positions are still read from the
        // original text.
        val output = SpannableString(text)
        val spans = text.getSpans(0, text.length, Annotation::class.java)
        // For each annotation, for example one covering characters 10 to 25, a LinkSpan and an
        // UnderlineSpan are set over that same 10 to 25 range; the annotation stays in place, and
        // LinkSpan chooses its action from its value.
        for (span in spans) {
            output.setSpan(
                LinkSpan(
                    span,
                    privacyPresenter,
                    activity
                ), text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            output.setSpan(
                UnderlineSpan(), text.getSpanStart(span), text.getSpanEnd(span), 0
            )
        }

        val privacyView = privacyPresenter.view
        if (privacyView != null) {
            (privacyView as PrivacySettingsFragment).binding!!.tvInfoText.run {
                setText(output)
                // Without LinkMovementMethod the ClickableSpans would not receive clicks.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // The bare assetsHelper accesses only check that it has been injected
        setCrashlyticsSwitchState(preferencesHelper.isCrashlyticsLoggingEnabled)
        assetsHelper
        // Only these four rows are made visible and preset from PreferenceStore here; the other
        // five switches keep their layout state until accept-all checks them.
        binding!!.crashlyticsTextView.visibility = View.VISIBLE
        binding!!.crashlyticsSwitch.visibility = View.VISIBLE

        // Firebase
        assetsHelper
        setFirebaseSwitchState(preferencesHelper.isFirebaseLoggingEnabled)
        assetsHelper
        binding!!.firebaseTextView.visibility = View.VISIBLE
        binding!!.firebaseSwitch.visibility = View.VISIBLE

        // OEVA
        assetsHelper
        assetsHelper
        assetsHelper
        assetsHelper
        assetsHelper
        setOewaSwitchState(preferencesHelper.isOewaLoggingEnabled)
        assetsHelper
        binding!!.oewaTextView.visibility = View.VISIBLE
        binding!!.oewaSwitch.visibility = View.VISIBLE

        // MPS Analytics
        assetsHelper
        assetsHelper
        setMpsAnalyticsSwitchState(preferencesHelper.isMpsAnalyticsLoggingEnabled)
        assetsHelper
        binding!!.mpsAnalyticsTextView.visibility = View.VISIBLE
        binding!!.mpsAnalyticsSwitch.visibility = View.VISIBLE

        // Mode 0 is accept-all; mode 1 drives the two-step show-then-save button.
        binding!!.btnConsentAcceptAll.setOnClickListener(ConsentButtonListener(this, 0))
        binding!!.btnConsentPrivacySettings.setOnClickListener(ConsentButtonListener(this, 1))
    }

    fun showSettingsPanel() {
        // Set before the panel appears, so the next click on the same button saves instead of
        // showing the panel again.
        settingsVisible = true
        binding!!.consentLayout.visibility = View.GONE
        binding!!.linearLayoutPrivacy.visibility = View.VISIBLE
        // The button's new label reflects that its next click saves.
        binding!!.btnConsentPrivacySettings.text = getString(R.string.cookie_save_settings)
    }

    fun saveSettings() {
        val manager = privacyManager
        // Starts from whatever getTrackingVendors returns and adds one vendor for each checked
        // switch; with every switch off, the list passed on is just that starting list.
        val vendors: MutableList<TrackingVendor> = getTrackingVendors(this)
        if (binding!!.cxenseSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Cxense)
        if (binding!!.econdaSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Econda)
        if (binding!!.crashlyticsSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Crashlytics)
        if (binding!!.firebaseSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Firebase)
        if (binding!!.mappSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Mapp)
        if (binding!!.mpsAnalyticsSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.MpsAnalytics)
        if (binding!!.oewaSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Oewa)
        if (binding!!.ivwSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.Ivw)
        if (binding!!.pianoAnalyticsSwitch.isChecked)
            addTrackingVendor(vendors, TrackingVendor.PianoAnalytics)
        Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> getVendorListBySwitchState: $vendors")
        // The vendor list goes to PrivacyManager before initTracking runs on the activity.
        manager.updateTrackedVendors(vendors)
        privacyManager.initTracking(requireActivity())

        // Start main activity unless this was opened from the settings
        val privacyActivity = requireActivity() as PrivacyActivity
        // The cast above requires the host to be a PrivacyActivity. Its isOpenedFromSettings flag
        // decides whether MainActivity is started before finishing.
        val openedFromSettings = privacyActivity.isOpenedFromSettings
        if (!openedFromSettings) {
            privacyActivity.startActivity(Intent(privacyActivity, MainActivity::class.java))
        }
        // The activity finishes in both cases, so the privacy screen closes after every save.
        privacyActivity.finish()
    }

    /**
     * Each of the four setters logs the new state and sets one switch. onViewCreated calls them
     * with stored preferences, and accept-all calls them with true.
     */
    fun setCrashlyticsSwitchState(isActive: Boolean) {
        Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setCrashlyticsSwitchState(isActive=$isActive)")

        binding!!.crashlyticsSwitch.isChecked = isActive
    }

    fun setFirebaseSwitchState(isActive: Boolean) {
        Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setFirebaseSwitchState(isActive=$isActive)")

        binding!!.firebaseSwitch.isChecked = isActive
    }

    fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setMpsAnalyticsSwitchState(isActive=$isActive)")

        binding!!.mpsAnalyticsSwitch.isChecked = isActive
    }

    fun setOewaSwitchState(isActive: Boolean) {
        Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setOewaSwitchState(isActive=$isActive)")

        binding!!.oewaSwitch.isChecked = isActive
    }
}
