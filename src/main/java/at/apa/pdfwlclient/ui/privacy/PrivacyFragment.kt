/*
 * Shows a consent screen with an intro view and a list of per-vendor switches, and turns the
 * switch positions into vendor consents. Dependencies are injected in onCreate. onViewCreated then
 * attaches and starts the presenter, seeds each switch from the consent stored in
 * PreferencesHelper, and decides each switch's visibility from AssetsHelper flags and the
 * openedFromSettings argument. Both buttons end in saveSettings, which reads every switch through
 * getVendorListBySwitchState, hands the result to PrivacyManager and then notifies the hosting
 * PrivacyActivity. settingsVisible carries the state of the two-tap settings button between taps,
 * and all view access goes through a binding that exists only between onCreateView and
 * onDestroyView.
 */
package at.apa.pdfwlclient.ui.privacy

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import privacy.LoginHelper
import privacy.PrivacyPresenter
import consent.ConsentStateUtils
import consent.ConsentVendor
import util.logTo
import helpers.AssetsHelper
import helpers.PreferencesHelper
import manager.PrivacyManager
import qd.a_2
import databinding.FragmentPrivacyBinding
import javax.inject.Inject

/**
 * As a LoginHelper it exposes setSettingsVisible and setPrivacyText to outside callers, and the
 * presenter receives this instance through attachView in onViewCreated.
 */
class PrivacyFragment : BaseFragment(), LoginHelper {

    @Inject
    lateinit var privacyPresenter: PrivacyPresenter

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    private var _binding: FragmentPrivacyBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so click
     * listeners and the LoginHelper callbacks must only run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * False means the intro is shown and the settings button opens the switch list. True means the
     * list is shown and the same button saves. Only setSettingsVisible writes this field.
     */
    private var settingsVisible: Boolean = false

    /**
     * When true, it makes the switch of every enabled vendor visible even if the assets flag hides
     * it. It is read from the arguments in onCreateView, before onViewCreated runs the init
     * functions that depend on it.
     */
    private var openedFromSettings: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must finish here, before onViewCreated uses the presenter and helpers; reading
        // any lateinit field earlier would throw.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrivacyBinding.inflate(inflater, container, false)

        arguments?.let {
            // getBoolean returns false when the key is missing, so a fragment created without
            // arguments, or without this key, behaves as if it was not opened from settings.
            openedFromSettings = it.getBoolean("BUNDLE_OPENED_FROM_SETTINGS")
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be released while the fragment instance
        // lives on; any binding access after this point throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        privacyPresenter.attachView(this)

        // The presenter is attached before start so that it already has a view to call into.
        privacyPresenter.start()

        // For a disabled vendor its init function does nothing, so that switch keeps the checked
        // state and visibility set in the layout; Crashlytics is the exception and is always
        // seeded.
        initCrashlyticsSwitch()
        initFirebaseSwitch()
        initMappSwitch()
        initCxenseSwitch()
        initPianoAnalyticsSwitch()
        initOewaSwitch()
        initIvwSwitch()
        initMpsAnalyticsSwitch()

        binding.acceptAllButton.setOnClickListener {
            a_2.logTo("Privacy -> $TAG ->  acceptAll Button click")
            // All eight switches are checked, including those of vendors that are disabled or
            // hidden. saveSettings reads them by isChecked only, so setVendorConsent is called
            // with true for all eight vendors.
            setCrashlyticsSwitchState(true)
            setCXenseSwitchState(true)
            setFirebaseSwitchState(true)
            setMappSwitchState(true)
            setMpsAnalyticsSwitchState(true)
            setOewaSwitchState(true)
            setIvwSwitchState(true)
            setPianoAnalyticsSwitchState(true)
            saveSettings()
        }

        binding.privacySettingsButton.setOnClickListener {
            a_2.logTo("Privacy -> $TAG ->  privacySettings Button click")
            // The first tap swaps the intro for the switch list; a later tap, made while the list
            // is shown, saves.
            if (settingsVisible) {
                a_2.logTo("Privacy -> $TAG ->  privacySettings Button click with settingsVisible=true -> Save Settings!")
                saveSettings()
            } else {
                setSettingsVisible(true)
            }
        }
    }

    private fun saveSettings() {
        // Consents are stored first and applied with the activity second, so PrivacyActivity's
        // callback runs after both steps. The cast throws a ClassCastException if any other
        // activity hosts this fragment.
        privacyManager.setVendorConsents(getVendorListBySwitchState())
        privacyManager.applyConsents(requireActivity())
        (requireActivity() as PrivacyActivity).onPrivacySettingsSaved()
    }

    /*  region switch init functions */

    private fun initCxenseSwitch() {
        // Example: with Cxense enabled but its switch flag off, the switch is seeded from
        // preferences yet is shown only when openedFromSettings is true. With Cxense disabled,
        // none of this runs.
        if (assetsHelper.isCxenseEnabled()) {
            setCXenseSwitchState(preferencesHelper.isCxenseConsentGiven())

            if (assetsHelper.isCxenseSwitchVisible() || openedFromSettings) {
                // These init functions only ever switch visibility to VISIBLE; otherwise the label
                // and switch keep whatever visibility the layout gives them.
                binding.cxenseLabel.visibility = View.VISIBLE
                binding.cxenseSwitch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike the other vendors, Crashlytics has no enabled check. Its switch is always seeded from
     * preferences and is shown whenever the visibility flag or openedFromSettings allows it.
     */
    private fun initCrashlyticsSwitch() {
        setCrashlyticsSwitchState(preferencesHelper.isCrashlyticsConsentGiven())

        if (assetsHelper.isCrashlyticsSwitchVisible() || openedFromSettings) {
            binding.crashlyticsLabel.visibility = View.VISIBLE
            binding.crashlyticsSwitch.visibility = View.VISIBLE
        }
    }

    private fun initFirebaseSwitch() {
        if (assetsHelper.isFirebaseEnabled()) {
            setFirebaseSwitchState(preferencesHelper.isFirebaseConsentGiven())

            if (assetsHelper.isFirebaseSwitchVisible() || openedFromSettings) {
                binding.firebaseLabel.visibility = View.VISIBLE
                binding.firebaseSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun initMappSwitch() {
        if (assetsHelper.isMappEnabled()) {
            setMappSwitchState(preferencesHelper.isMappConsentGiven())

            if (assetsHelper.isMappSwitchVisible() || openedFromSettings) {
                binding.mappLabel.visibility = View.VISIBLE
                binding.mappSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun initMpsAnalyticsSwitch() {
        if (assetsHelper.isMpsAnalyticsEnabled()) {
            setMpsAnalyticsSwitchState(preferencesHelper.isMpsAnalyticsConsentGiven())

            if (assetsHelper.isMpsAnalyticsSwitchVisible() || openedFromSettings) {
                binding.mpsAnalyticsLabel.visibility = View.VISIBLE
                binding.mpsAnalyticsSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun initOewaSwitch() {
        if (assetsHelper.isOewaEnabled()) {
            setOewaSwitchState(preferencesHelper.isOewaConsentGiven())

            if (assetsHelper.isOewaSwitchVisible() || openedFromSettings) {
                binding.oewaLabel.visibility = View.VISIBLE
                binding.oewaSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun initIvwSwitch() {
        if (assetsHelper.isIvwEnabled()) {
            setIvwSwitchState(preferencesHelper.isIvwConsentGiven())

            if (assetsHelper.isIvwSwitchVisible() || openedFromSettings) {
                binding.ivwLabel.visibility = View.VISIBLE
                binding.ivwSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun initPianoAnalyticsSwitch() {
        if (assetsHelper.isPianoAnalyticsEnabled()) {
            setPianoAnalyticsSwitchState(preferencesHelper.isPianoAnalyticsConsentGiven())

            if (assetsHelper.isPianoAnalyticsSwitchVisible() || openedFromSettings) {
                binding.pianoAnalyticsLabel.visibility = View.VISIBLE
                binding.pianoAnalyticsSwitch.visibility = View.VISIBLE
            }
        }
    }

    /*  endregion */

    /*  region switch set state functions */

    private fun setCXenseSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setCXenseSwitchState(isActive=$isActive)")
        // These setters only change the checked state. Nothing is stored until saveSettings reads
        // the switches.
        binding.cxenseSwitch.setChecked(isActive)
    }

    private fun setCrashlyticsSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setCrashlyticsSwitchState(isActive=$isActive)")
        binding.crashlyticsSwitch.setChecked(isActive)
    }

    private fun setFirebaseSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setFirebaseSwitchState(isActive=$isActive)")
        binding.firebaseSwitch.setChecked(isActive)
    }

    private fun setMappSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setMappSwitchState(isActive=$isActive)")
        binding.mappSwitch.setChecked(isActive)
    }

    private fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setMpsAnalyticsSwitchState(isActive=$isActive)")
        binding.mpsAnalyticsSwitch.setChecked(isActive)
    }

    private fun setOewaSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setOewaSwitchState(isActive=$isActive)")
        binding.oewaSwitch.setChecked(isActive)
    }

    private fun setIvwSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setIvwSwitchState(isActive=$isActive)")
        binding.ivwSwitch.setChecked(isActive)
    }

    private fun setPianoAnalyticsSwitchState(isActive: Boolean) {
        a_2.logTo("Privacy -> $TAG -> setPianoAnalyticsSwitchState(isActive=%s)", isActive)
        binding.pianoAnalyticsSwitch.setChecked(isActive)
    }

    /*  endregion */

    private fun getVendorListBySwitchState(): List<ConsentVendor> {
        // Starts from whatever list createVendorList builds for this fragment and only ever sets
        // consents to true, so an unchecked switch leaves its vendor's entry as createVendorList
        // produced it. Visibility is never consulted, so a switch that is hidden but checked still
        // grants consent.
        val list = ConsentStateUtils.createVendorList(this)

        if (binding.cxenseSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(list, ConsentVendor.Cxense, true)
        }
        if (binding.crashlyticsSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(
                list,
                ConsentVendor.Crashlytics,
                true
            )
        }
        if (binding.firebaseSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(list, ConsentVendor.Firebase, true)
        }
        if (binding.mappSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(list, ConsentVendor.Mapp, true)
        }
        if (binding.mpsAnalyticsSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(
                list,
                ConsentVendor.MpsAnalytics,
                true
            )
        }
        if (binding.oewaSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(list, ConsentVendor.Oewa, true)
        }
        if (binding.ivwSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(list, ConsentVendor.Ivw, true)
        }
        if (binding.pianoAnalyticsSwitch.isChecked) {
            ConsentStateUtils.setVendorConsent(
                list,
                ConsentVendor.PianoAnalytics,
                true
            )
        }

        a_2.logTo("Privacy -> $TAG -> getVendorListBySwitchState: $list")
        return list
    }

    /**
     * Called by the settings button and also reachable through LoginHelper. True hides the intro,
     * shows the switches and relabels the button as a save button; false reverses all three.
     */
    override fun setSettingsVisible(settingsVisible: Boolean) {
        this.settingsVisible = settingsVisible

        if (settingsVisible) {
            binding.introContainer.visibility = View.GONE
            binding.settingsContainer.visibility = View.VISIBLE
            binding.privacySettingsButton.text = getString(R.string.privacy_save_button)
        } else {
            binding.introContainer.visibility = View.VISIBLE
            binding.settingsContainer.visibility = View.GONE
            binding.privacySettingsButton.text = getString(R.string.privacy_settings_button)
        }
    }

    override fun setPrivacyText(spannableString: SpannableString) {
        binding.privacyText.apply {
            text = spannableString
            // LinkMovementMethod makes the link spans in the text respond to taps; without it the
            // spans would be drawn but would not be clickable.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {
        /**
         * Used as the fragment's name inside the log messages.
         */
        val TAG: String = PrivacyFragment::class.java.simpleName
    }
}
