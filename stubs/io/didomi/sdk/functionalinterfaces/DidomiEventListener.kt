// Stand-in for io.didomi.sdk.functionalinterfaces.DidomiEventListener of the Didomi consent SDK (not served here):
// one callback for each SDK event; every callback does nothing unless a listener overrides it.
package io.didomi.sdk.functionalinterfaces

import io.didomi.sdk.events.*

interface DidomiEventListener {
    fun consentChanged(consentChangedEvent: ConsentChangedEvent) {}
    fun dcsSignatureError(dcsSignatureErrorEvent: DcsSignatureErrorEvent) {}
    fun dcsSignatureReady(dcsSignatureReadyEvent: DcsSignatureReadyEvent) {}
    fun error(errorEvent: ErrorEvent) {}
    fun hideNotice(hideNoticeEvent: HideNoticeEvent) {}
    fun hidePreferences(hidePreferencesEvent: HidePreferencesEvent) {}
    fun languageUpdateFailed(languageUpdateFailedEvent: LanguageUpdateFailedEvent) {}
    fun languageUpdated(languageUpdatedEvent: LanguageUpdatedEvent) {}
    fun noticeClickAgree(noticeClickAgreeEvent: NoticeClickAgreeEvent) {}
    fun noticeClickDisagree(noticeClickDisagreeEvent: NoticeClickDisagreeEvent) {}
    fun noticeClickMoreInfo(noticeClickMoreInfoEvent: NoticeClickMoreInfoEvent) {}
    fun noticeClickPrivacyPolicy(noticeClickPrivacyPolicyEvent: NoticeClickPrivacyPolicyEvent) {}
    fun noticeClickViewSPIPurposes(noticeClickViewSPIPurposesEvent: NoticeClickViewSPIPurposesEvent) {}
    fun noticeClickViewVendors(noticeClickViewVendorsEvent: NoticeClickViewVendorsEvent) {}
    fun preferencesClickAgreeToAll(preferencesClickAgreeToAllEvent: PreferencesClickAgreeToAllEvent) {}
    fun preferencesClickAgreeToAllPurposes(preferencesClickAgreeToAllPurposesEvent: PreferencesClickAgreeToAllPurposesEvent) {}
    fun preferencesClickAgreeToAllVendors(preferencesClickAgreeToAllVendorsEvent: PreferencesClickAgreeToAllVendorsEvent) {}
    fun preferencesClickCategoryAgree(preferencesClickCategoryAgreeEvent: PreferencesClickCategoryAgreeEvent) {}
    fun preferencesClickCategoryDisagree(preferencesClickCategoryDisagreeEvent: PreferencesClickCategoryDisagreeEvent) {}
    fun preferencesClickDisagreeToAll(preferencesClickDisagreeToAllEvent: PreferencesClickDisagreeToAllEvent) {}
    fun preferencesClickDisagreeToAllPurposes(preferencesClickDisagreeToAllPurposesEvent: PreferencesClickDisagreeToAllPurposesEvent) {}
    fun preferencesClickDisagreeToAllVendors(preferencesClickDisagreeToAllVendorsEvent: PreferencesClickDisagreeToAllVendorsEvent) {}
    fun preferencesClickPurposeAgree(preferencesClickPurposeAgreeEvent: PreferencesClickPurposeAgreeEvent) {}
    fun preferencesClickPurposeDisagree(preferencesClickPurposeDisagreeEvent: PreferencesClickPurposeDisagreeEvent) {}
    fun preferencesClickResetAllPurposes(preferencesClickResetAllPurposesEvent: PreferencesClickResetAllPurposesEvent) {}
    fun preferencesClickSPICategoryAgree(preferencesClickSPICategoryAgreeEvent: PreferencesClickSPICategoryAgreeEvent) {}
    fun preferencesClickSPICategoryDisagree(preferencesClickSPICategoryDisagreeEvent: PreferencesClickSPICategoryDisagreeEvent) {}
    fun preferencesClickSPIPurposeAgree(preferencesClickSPIPurposeAgreeEvent: PreferencesClickSPIPurposeAgreeEvent) {}
    fun preferencesClickSPIPurposeDisagree(preferencesClickSPIPurposeDisagreeEvent: PreferencesClickSPIPurposeDisagreeEvent) {}
    fun preferencesClickSPIPurposeSaveChoices(preferencesClickSPIPurposeSaveChoicesEvent: PreferencesClickSPIPurposeSaveChoicesEvent) {}
    fun preferencesClickSaveChoices(preferencesClickSaveChoicesEvent: PreferencesClickSaveChoicesEvent) {}
    fun preferencesClickVendorAgree(preferencesClickVendorAgreeEvent: PreferencesClickVendorAgreeEvent) {}
    fun preferencesClickVendorDisagree(preferencesClickVendorDisagreeEvent: PreferencesClickVendorDisagreeEvent) {}
    fun preferencesClickVendorSaveChoices(preferencesClickVendorSaveChoicesEvent: PreferencesClickVendorSaveChoicesEvent) {}
    fun preferencesClickViewPurposes(preferencesClickViewPurposesEvent: PreferencesClickViewPurposesEvent) {}
    fun preferencesClickViewSPIPurposes(preferencesClickViewSPIPurposesEvent: PreferencesClickViewSPIPurposesEvent) {}
    fun preferencesClickViewVendors(preferencesClickViewVendorsEvent: PreferencesClickViewVendorsEvent) {}
    fun ready(readyEvent: ReadyEvent) {}
    fun showNotice(showNoticeEvent: ShowNoticeEvent) {}
    fun showPreferences(showPreferencesEvent: ShowPreferencesEvent) {}
    fun syncDone(syncDoneEvent: SyncDoneEvent) {}
    fun syncError(syncErrorEvent: SyncErrorEvent) {}
    fun syncReady(syncReadyEvent: SyncReadyEvent) {}
}
