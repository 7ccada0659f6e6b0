/*
 * Runs the onboarding's consent page with the Didomi SDK. Setting isSettingsVisible updates the
 * activity's Later button, and setting it to true also makes the SDK show its notice. A listener,
 * registered while the view exists, catches the notice being hidden. Both that event and acceptAll
 * end in storeConsent. storeConsent merges the SDK's vendor answers into the stored vendor states,
 * saves them, schedules one permission job per entry and applies the consent.
 */
package at.apa.pdfwlclient.ui.onboarding.privacy

import android.os.Bundle
import android.view.View
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.functionalinterfaces.DidomiEventListener

/**
 * The onboarding's consent page, which OnboardingActivity adds while the consent platform (the
 * Didomi SDK) still has to ask the user: "accept all" agrees to every vendor, the settings open the
 * platform's notice, where the user answers. Either answer is copied into the app's consent store
 * and applied to the trackers' switches, as the privacy screen's listener does
 * (app/privacy/consent/ConsentEventListener).
 */
class OnboardingPrivacyFragment : OnboardingBaseFragment() {

    /** Whether the settings are shown; the activity's Later button then saves them. */
    var isSettingsVisible: Boolean = false
        set(value) {
            field = value
            (activity as? OnboardingActivity)?.setLaterButtonText(value)
            // Setting false never hides the notice, and without an attached activity the notice is
            // not forced.
            if (value) activity?.let { Didomi.getInstance().forceShowNotice(it) }
        }

    /** One instance for the page's view, so the same object is added to the SDK and removed. */
    private val listener = object : DidomiEventListener {
        override fun hideNotice(hideNoticeEvent: HideNoticeEvent) = storeConsent()
    }

    // The consent screen's layout, over which the SDK shows its notice.
    override fun getLayoutId(): Int = R.layout.fragment_privacy_consent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added here and removed in onDestroyView, so the listener is registered only while the
        // page has a view.
        Didomi.getInstance().addEventListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Didomi.getInstance().removeEventListener(listener)
    }

    fun acceptAll() {
        // The SDK's status is updated first, so storeConsent reads answers that agree to
        // everything.
        Didomi.getInstance().setUserAgreeToAll()
        storeConsent()
    }

    /** Copies the platform's vendor answers onto the stored consent, reports them to the backend and applies it. */
    private fun storeConsent() {
        val privacyManager = APAWlApp[requireContext()].component().privacyManagerProvider.get()
        val entries = privacyManager.loadVendorStates()
        // A vendor the SDK reports that has no stored entry is skipped, and stored entries the SDK
        // does not report keep their previous isActive.
        for ((vendorId, state) in Didomi.getInstance().currentUserStatus.vendors) {
            entries.find { it.vendorId == vendorId }?.isActive = state.enabled
        }
        privacyManager.saveVendorStates(entries)
        // Every entry is reported, whether it changed or not, with its framework name and current
        // flag.
        entries.forEach { APAWlApp[requireContext()].statsManager.schedulePermissionJob(it.vendorFramework.name, it.isActive) }
        privacyManager.applyConsent(requireActivity())
    }

    companion object {
        @JvmStatic
        fun newInstance(): OnboardingPrivacyFragment = OnboardingPrivacyFragment().apply { arguments = Bundle() }
    }
}
