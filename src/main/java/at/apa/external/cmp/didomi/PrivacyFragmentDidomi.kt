/*
 * Shows the Didomi consent notice as soon as this fragment's view exists and listens to Didomi SDK
 * events for as long as that view lives. When the notice is hidden, it passes vendor consent
 * states to the hosting activity. onViewCreated forces the notice and registers one shared
 * listener object, and onDestroyView unregisters it. Every callback writes a Timber log line, and
 * hideNotice alone does more. It extends the list from ConsentStateUtils.loadVendorStates with
 * each vendor's enabled flag from the SDK's current user status, then hands that list to the
 * activity when the activity implements VendorStateReceiver.
 */
package at.apa.external.cmp.didomi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import h.PrivacyLayoutBinding
import i.ConsentSource
import i.ConsentStateUtils
import timber.log.Timber
import i.VendorStateReceiver

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.DcsSignatureErrorEvent
import io.didomi.sdk.events.DcsSignatureReadyEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.HidePreferencesEvent
import io.didomi.sdk.events.LanguageUpdateFailedEvent
import io.didomi.sdk.events.LanguageUpdatedEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent
import io.didomi.sdk.events.NoticeClickViewSPIPurposesEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSPICategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickSPICategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickViewPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewSPIPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent
import io.didomi.sdk.events.SyncDoneEvent
import io.didomi.sdk.events.SyncErrorEvent
import io.didomi.sdk.events.SyncReadyEvent
import io.didomi.sdk.functionalinterfaces.DidomiEventListener

/**
 * Holds no consent data of its own: each state read goes through the Didomi singleton or
 * ConsentStateUtils, and the only instance field is the listener.
 */
class PrivacyFragmentDidomi : Fragment() {

    companion object {
        /**
         * The simple class name, put into every log message after sdkSource so all lines from this
         * component share one searchable prefix.
         */
        val TAG: String = PrivacyFragmentDidomi::class.java.simpleName
        /**
         * Fixed to ConsentSource.Didomi; in this class it only appears, in its string form, inside
         * log messages.
         */
        val sdkSource: ConsentSource = ConsentSource.Didomi
    }

    /**
     * Kept as a field so that onViewCreated and onDestroyView pass the same reference; an
     * anonymous object only equals itself, so building a new one for removal would leave this one
     * registered. Through this@PrivacyFragmentDidomi it also keeps the fragment reachable while
     * registered.
     */
    private val eventListener = object : DidomiEventListener {
        override fun consentChanged(event: ConsentChangedEvent) {
            // Only logged: consent changes are not forwarded from here, and the activity hears
            // about vendor states solely through hideNotice.
            Timber.d("Privacy -> $sdkSource -> $TAG -> consentChanged $event")
        }

        override fun dcsSignatureError(event: DcsSignatureErrorEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> dcsSignatureError $event")
        }

        override fun dcsSignatureReady(event: DcsSignatureReadyEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> dcsSignatureReady $event")
        }

        override fun error(event: ErrorEvent) {
            // Logged at error level, unlike every other callback here, which logs at debug.
            Timber.e("Privacy -> $sdkSource -> $TAG -> error: $event")
        }

        override fun hideNotice(event: HideNoticeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> hideNotice")

            // The list returned here is the one that addVendorState extends in the loop below and
            // that is then handed to the activity, so any states it already holds are passed on as
            // well.
            val consentStateList = ConsentStateUtils.loadVendorStates(this@PrivacyFragmentDidomi)

            // Walks the SDK's current vendor map, one entry per vendor id. For vendors A enabled
            // and B disabled, this makes two calls, (list, A, true) then (list, B, false). An
            // empty map leaves the loaded list unchanged, and the list is still sent.
            Didomi.getInstance().currentUserStatus.vendors.forEach { entry ->
                val vendorId = entry.key
                val vendorStatus = entry.value
                // Read into a local only for the log line; addVendorState below reads
                // vendorStatus.enabled again.
                val enabled = vendorStatus.enabled

                Timber.d("Privacy -> $sdkSource -> $TAG -> vendor state vendorId=$vendorId, enabled=${enabled}")
                ConsentStateUtils.addVendorState(consentStateList, vendorId, vendorStatus.enabled)
            }

            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the SDK fires this event. If the activity does not implement VendorStateReceiver,
            // the collected list is dropped without any log.
            if (requireActivity() is VendorStateReceiver) {
                (requireActivity() as VendorStateReceiver).update(consentStateList)
            }
        }

        // Closing the preferences screen does nothing beyond logging; vendor states are collected
        // only when the notice itself is hidden.
        override fun hidePreferences(event: HidePreferencesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> hidePreferences")
        }

        override fun languageUpdateFailed(event: LanguageUpdateFailedEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> languageUpdateFailed")
        }

        override fun languageUpdated(event: LanguageUpdatedEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> languageUpdated")
        }

        // This and the other notice click callbacks below are log-only. Any consent choice made
        // through them reaches the activity only if hideNotice fires afterwards.
        override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickAgree")
        }

        override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickDisagree")
        }

        override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickMoreInfo")
        }

        override fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickPrivacyPolicy")
        }

        override fun noticeClickViewSPIPurposes(event: NoticeClickViewSPIPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickViewSPIPurposes")
        }

        override fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> noticeClickViewVendors")
        }

        // The preferences click callbacks from here down to preferencesClickViewVendors are
        // likewise log-only, including the save-choices events.
        override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickAgreeToAll")
        }

        override fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickAgreeToAllPurposes")
        }

        override fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickAgreeToAllVendors")
        }

        override fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickCategoryAgree")
        }

        override fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickCategoryDisagree")
        }

        override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickDisagreeToAll")
        }

        override fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickDisagreeToAllPurposes")
        }

        override fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickDisagreeToAllVendors")
        }

        override fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickPurposeAgree")
        }

        override fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickPurposeDisagree")
        }

        override fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickResetAllPurposes")
        }

        override fun preferencesClickSPICategoryAgree(event: PreferencesClickSPICategoryAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSPICategoryAgree")
        }

        override fun preferencesClickSPICategoryDisagree(event: PreferencesClickSPICategoryDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSPICategoryDisagree")
        }

        override fun preferencesClickSPIPurposeAgree(event: PreferencesClickSPIPurposeAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSPIPurposeAgree")
        }

        override fun preferencesClickSPIPurposeDisagree(event: PreferencesClickSPIPurposeDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSPIPurposeDisagree")
        }

        override fun preferencesClickSPIPurposeSaveChoices(event: PreferencesClickSPIPurposeSaveChoicesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSPIPurposeSaveChoices")
        }

        override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickSaveChoices")
        }

        override fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickVendorAgree")
        }

        override fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickVendorDisagree")
        }

        override fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickVendorSaveChoices")
        }

        override fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickViewPurposes")
        }

        override fun preferencesClickViewSPIPurposes(event: PreferencesClickViewSPIPurposesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickViewSPIPurposes")
        }

        override fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> preferencesClickViewVendors")
        }

        // Only logged; onViewCreated calls forceShowNotice without waiting for this event.
        override fun ready(event: ReadyEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> ready: $event")
        }

        // Logged with the full event, like ready and showPreferences; most other callbacks log
        // only their name.
        override fun showNotice(event: ShowNoticeEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> showNotice: $event")
        }

        override fun showPreferences(event: ShowPreferencesEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> showPreferences: $event")
        }

        // The three sync callbacks only log, and syncError is logged at debug level, not error.
        override fun syncDone(event: SyncDoneEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> syncDone")
        }

        override fun syncError(event: SyncErrorEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> syncError")
        }

        override fun syncReady(event: SyncReadyEvent) {
            Timber.d("Privacy -> $sdkSource -> $TAG -> syncReady")
        }
    }

    /**
     * Inflated with attachToParent false because the fragment manager adds the returned root to
     * the container itself. The binding is not kept, since no view inside the layout is referenced
     * later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PrivacyLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Tied to the view lifecycle, not to the whole fragment, so the listener is registered once
     * per created view. A fragment returning from the back stack gets it added again in
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Without this removal the SDK would keep calling the listener after the view is gone.
        // hideNotice would then still run requireActivity and call the activity, even once the
        // fragment is detached.
        Didomi.getInstance().removeEventListener(eventListener)
    }

    /**
     * Runs again each time the view is recreated, so the notice is forced again on every
     * recreation, not only the first time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called before the listener is added, so any event the SDK dispatches during this call
        // itself does not reach eventListener. Passing the activity gives the SDK the host it
        // needs to display the notice.
        Didomi.getInstance().forceShowNotice(requireActivity())

        // Registered here and removed in onDestroyView; moving either call to another lifecycle
        // method would break that pairing.
        Didomi.getInstance().addEventListener(eventListener);
    }
}
