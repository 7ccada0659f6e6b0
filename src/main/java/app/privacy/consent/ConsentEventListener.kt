/*
 * Handles the consent SDK's events for the privacy consent screen. Every callback writes a log
 * line under the fragment's log tag, and only the notice being hidden triggers real work. On that
 * event the stored vendor entries are loaded and given the enabled flags from the SDK's current
 * user status. The entries are then saved through the activity's consent manager and reported one
 * by one as permission jobs, and consent is applied. After that the activity opens MainActivity,
 * unless it was opened from settings, and finishes. PrivacyConsentFragment adds this listener once
 * its view exists and removes it when the view is destroyed, so callbacks arrive while the
 * fragment is attached.
 */
package app.privacy.consent

import android.content.Intent
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import app.privacy.consent.PrivacyConsentFragment.Companion.logTag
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
import at.apa.pdfwlclient.APAWlApp
import timber.log.Timber

/**
 * Holds the fragment so that hideNotice can reach a Context and the hosting activity. Every other
 * callback only logs, so the fragment is used nowhere else.
 */
internal class ConsentEventListener(val fragment: PrivacyConsentFragment) :
        DidomiEventListener {

    /**
     * Only logs. Stored vendor states are rebuilt in hideNotice, not on each consent change.
     */
    override fun consentChanged(consentChangedEvent: ConsentChangedEvent) {
        Timber.d("Privacy -> $logTag -> c -> consentChanged $consentChangedEvent")
    }

    override fun dcsSignatureError(dcsSignatureErrorEvent: DcsSignatureErrorEvent) {
        Timber.d("Privacy -> $logTag -> c -> dcsSignatureError $dcsSignatureErrorEvent")
    }

    override fun dcsSignatureReady(dcsSignatureReadyEvent: DcsSignatureReadyEvent) {
        Timber.d("Privacy -> $logTag -> c -> dcsSignatureReady $dcsSignatureReadyEvent")
    }

    /**
     * The only callback that logs at error level. It does no recovery, and the screen stays as it
     * is.
     */
    override fun error(errorEvent: ErrorEvent) {
        Timber.e("Privacy -> $logTag -> c -> error: $errorEvent")
    }

    /**
     * Runs the whole hand-off from the consent notice back into the app. Other notice and
     * preference clicks only log, so choices take effect only here, when the notice closes.
     */
    override fun hideNotice(hideNoticeEvent: HideNoticeEvent) {
        Timber.d("Privacy -> $logTag -> c -> hideNotice")
        // A fresh list is loaded each time from the provider, and its entries are changed in place
        // by the loop below before anything is saved.
        val entries = APAWlApp[fragment.requireContext()].component().privacyManagerProvider.get().loadVendorStates()

        // copy the consent state of every vendor known to the SDK onto the stored entries
        val status = Didomi.getInstance().currentUserStatus
        // SDK vendors with no matching stored entry are skipped. Stored entries the SDK does not
        // report keep the isActive value they were loaded with.
        for ((vendorId, state) in status.vendors) {
            Timber.d("Privacy -> $logTag -> c -> vendor state vendorId=$vendorId, enabled=${state.enabled}")
            // find returns the first match only. If two stored entries share a vendorId, only the
            // first one is updated. Example: entries for ids 1 and 2, with status reporting
            // 1=false and 3=true, leaves entry 1 inactive and entry 2 unchanged, and id 3 is
            // ignored.
            entries.find { it.vendorId == vendorId }?.isActive = state.enabled
        }

        // If the hosting activity does not implement ConsentListener, the method stops here. Then
        // the updated entries are neither saved nor reported, and the activity stays open.
        val listener = (fragment.requireActivity() as? ConsentListener) ?: return
        // store vendor consent states, then leave the privacy screen
        val activity = listener as PrivacyActivity
        Timber.i("PrivacyActivity -> consent given vendor state: $entries")
        // Saving comes before scheduling the jobs and before applyConsent. The order of steps is:
        // persist, report, apply, then navigate.
        activity.consentManager.saveVendorStates(entries)
        // Each vendor's answer is reported to the backend (PostDsgvoPermissionWorker).
        entries.forEach { APAWlApp[activity].statsManager.schedulePermissionJob(it.vendorFramework.name, it.isActive) }
        // Runs after the states are saved and before any navigation, while the activity is still
        // alive.
        activity.consentManager.applyConsent(activity)
        // Opened from the settings, the privacy screen just finishes and returns to whatever
        // activity lies beneath it instead of opening MainActivity.
        if (!activity.openedFromSettings) {
            // MainActivity is started before finish, so the user goes on to the main screen as
            // this activity closes.
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
        // Runs on both paths, so the privacy screen never stays open after the notice is hidden,
        // as long as the ConsentListener check passed.
        activity.finish()
    }

    /**
     * Closing the preferences view does nothing here. Only the notice closing triggers saving and
     * navigation.
     */
    override fun hidePreferences(hidePreferencesEvent: HidePreferencesEvent) {
        Timber.d("Privacy -> $logTag -> c -> hidePreferences")
    }

    override fun languageUpdateFailed(languageUpdateFailedEvent: LanguageUpdateFailedEvent) {
        Timber.d("Privacy -> $logTag -> c -> languageUpdateFailed")
    }

    override fun languageUpdated(languageUpdatedEvent: LanguageUpdatedEvent) {
        Timber.d("Privacy -> $logTag -> c -> languageUpdated")
    }

    /**
     * Agreeing on the notice only logs. The resulting states are read later from the SDK's current
     * user status in hideNotice.
     */
    override fun noticeClickAgree(noticeClickAgreeEvent: NoticeClickAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickAgree")
    }

    override fun noticeClickDisagree(noticeClickDisagreeEvent: NoticeClickDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickDisagree")
    }

    override fun noticeClickMoreInfo(noticeClickMoreInfoEvent: NoticeClickMoreInfoEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickMoreInfo")
    }

    override fun noticeClickPrivacyPolicy(noticeClickPrivacyPolicyEvent: NoticeClickPrivacyPolicyEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickPrivacyPolicy")
    }

    override fun noticeClickViewSPIPurposes(noticeClickViewSPIPurposesEvent: NoticeClickViewSPIPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickViewSPIPurposes")
    }

    override fun noticeClickViewVendors(noticeClickViewVendorsEvent: NoticeClickViewVendorsEvent) {
        Timber.d("Privacy -> $logTag -> c -> noticeClickViewVendors")
    }

    /**
     * Preference clicks only log. What the user chose is picked up from the SDK's status when the
     * notice hides.
     */
    override fun preferencesClickAgreeToAll(preferencesClickAgreeToAllEvent: PreferencesClickAgreeToAllEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickAgreeToAll")
    }

    override fun preferencesClickAgreeToAllPurposes(preferencesClickAgreeToAllPurposesEvent: PreferencesClickAgreeToAllPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickAgreeToAllPurposes")
    }

    override fun preferencesClickAgreeToAllVendors(preferencesClickAgreeToAllVendorsEvent: PreferencesClickAgreeToAllVendorsEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickAgreeToAllVendors")
    }

    override fun preferencesClickCategoryAgree(preferencesClickCategoryAgreeEvent: PreferencesClickCategoryAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickCategoryAgree")
    }

    override fun preferencesClickCategoryDisagree(preferencesClickCategoryDisagreeEvent: PreferencesClickCategoryDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickCategoryDisagree")
    }

    override fun preferencesClickDisagreeToAll(preferencesClickDisagreeToAllEvent: PreferencesClickDisagreeToAllEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickDisagreeToAll")
    }

    override fun preferencesClickDisagreeToAllPurposes(preferencesClickDisagreeToAllPurposesEvent: PreferencesClickDisagreeToAllPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickDisagreeToAllPurposes")
    }

    override fun preferencesClickDisagreeToAllVendors(preferencesClickDisagreeToAllVendorsEvent: PreferencesClickDisagreeToAllVendorsEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickDisagreeToAllVendors")
    }

    override fun preferencesClickPurposeAgree(preferencesClickPurposeAgreeEvent: PreferencesClickPurposeAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickPurposeAgree")
    }

    override fun preferencesClickPurposeDisagree(preferencesClickPurposeDisagreeEvent: PreferencesClickPurposeDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickPurposeDisagree")
    }

    override fun preferencesClickResetAllPurposes(preferencesClickResetAllPurposesEvent: PreferencesClickResetAllPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickResetAllPurposes")
    }

    override fun preferencesClickSPICategoryAgree(preferencesClickSPICategoryAgreeEvent: PreferencesClickSPICategoryAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSPICategoryAgree")
    }

    override fun preferencesClickSPICategoryDisagree(preferencesClickSPICategoryDisagreeEvent: PreferencesClickSPICategoryDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSPICategoryDisagree")
    }

    override fun preferencesClickSPIPurposeAgree(preferencesClickSPIPurposeAgreeEvent: PreferencesClickSPIPurposeAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSPIPurposeAgree")
    }

    override fun preferencesClickSPIPurposeDisagree(preferencesClickSPIPurposeDisagreeEvent: PreferencesClickSPIPurposeDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSPIPurposeDisagree")
    }

    override fun preferencesClickSPIPurposeSaveChoices(preferencesClickSPIPurposeSaveChoicesEvent: PreferencesClickSPIPurposeSaveChoicesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSPIPurposeSaveChoices")
    }

    /**
     * Saving choices in the preferences only logs. Storing in the app's own vendor entries waits
     * for hideNotice.
     */
    override fun preferencesClickSaveChoices(preferencesClickSaveChoicesEvent: PreferencesClickSaveChoicesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickSaveChoices")
    }

    override fun preferencesClickVendorAgree(preferencesClickVendorAgreeEvent: PreferencesClickVendorAgreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickVendorAgree")
    }

    override fun preferencesClickVendorDisagree(preferencesClickVendorDisagreeEvent: PreferencesClickVendorDisagreeEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickVendorDisagree")
    }

    override fun preferencesClickVendorSaveChoices(preferencesClickVendorSaveChoicesEvent: PreferencesClickVendorSaveChoicesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickVendorSaveChoices")
    }

    override fun preferencesClickViewPurposes(preferencesClickViewPurposesEvent: PreferencesClickViewPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickViewPurposes")
    }

    override fun preferencesClickViewSPIPurposes(preferencesClickViewSPIPurposesEvent: PreferencesClickViewSPIPurposesEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickViewSPIPurposes")
    }

    override fun preferencesClickViewVendors(preferencesClickViewVendorsEvent: PreferencesClickViewVendorsEvent) {
        Timber.d("Privacy -> $logTag -> c -> preferencesClickViewVendors")
    }

    /**
     * Only logs. Showing the notice is started by the fragment, not by this event.
     */
    override fun ready(readyEvent: ReadyEvent) {
        Timber.d("Privacy -> $logTag -> c -> ready: $readyEvent")
    }

    override fun showNotice(showNoticeEvent: ShowNoticeEvent) {
        Timber.d("Privacy -> $logTag -> c -> showNotice: $showNoticeEvent")
    }

    override fun showPreferences(showPreferencesEvent: ShowPreferencesEvent) {
        Timber.d("Privacy -> $logTag -> c -> showPreferences: $showPreferencesEvent")
    }

    /**
     * Sync results only log. They do not change the stored vendor entries.
     */
    override fun syncDone(syncDoneEvent: SyncDoneEvent) {
        Timber.d("Privacy -> $logTag -> c -> syncDone")
    }

    override fun syncError(syncErrorEvent: SyncErrorEvent) {
        Timber.d("Privacy -> $logTag -> c -> syncError")
    }

    override fun syncReady(syncReadyEvent: SyncReadyEvent) {
        Timber.d("Privacy -> $logTag -> c -> syncReady")
    }
}
