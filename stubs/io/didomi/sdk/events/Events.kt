// Stand-in for the events of the Didomi consent SDK (io.didomi.sdk.events), which is not served here:
// plain event classes, one for each callback of DidomiEventListener; only the stand-in's own notice fires some of them.
package io.didomi.sdk.events

class ConsentChangedEvent {
    override fun toString() = "ConsentChangedEvent"
}

class DcsSignatureErrorEvent {
    override fun toString() = "DcsSignatureErrorEvent"
}

class DcsSignatureReadyEvent {
    override fun toString() = "DcsSignatureReadyEvent"
}

data class ErrorEvent(val errorMessage: String)

class HideNoticeEvent {
    override fun toString() = "HideNoticeEvent"
}

class HidePreferencesEvent {
    override fun toString() = "HidePreferencesEvent"
}

class LanguageUpdateFailedEvent {
    override fun toString() = "LanguageUpdateFailedEvent"
}

class LanguageUpdatedEvent {
    override fun toString() = "LanguageUpdatedEvent"
}

class NoticeClickAgreeEvent {
    override fun toString() = "NoticeClickAgreeEvent"
}

class NoticeClickDisagreeEvent {
    override fun toString() = "NoticeClickDisagreeEvent"
}

class NoticeClickMoreInfoEvent {
    override fun toString() = "NoticeClickMoreInfoEvent"
}

class NoticeClickPrivacyPolicyEvent {
    override fun toString() = "NoticeClickPrivacyPolicyEvent"
}

class NoticeClickViewSPIPurposesEvent {
    override fun toString() = "NoticeClickViewSPIPurposesEvent"
}

class NoticeClickViewVendorsEvent {
    override fun toString() = "NoticeClickViewVendorsEvent"
}

class PreferencesClickAgreeToAllEvent {
    override fun toString() = "PreferencesClickAgreeToAllEvent"
}

class PreferencesClickAgreeToAllPurposesEvent {
    override fun toString() = "PreferencesClickAgreeToAllPurposesEvent"
}

class PreferencesClickAgreeToAllVendorsEvent {
    override fun toString() = "PreferencesClickAgreeToAllVendorsEvent"
}

class PreferencesClickCategoryAgreeEvent {
    override fun toString() = "PreferencesClickCategoryAgreeEvent"
}

class PreferencesClickCategoryDisagreeEvent {
    override fun toString() = "PreferencesClickCategoryDisagreeEvent"
}

class PreferencesClickDisagreeToAllEvent {
    override fun toString() = "PreferencesClickDisagreeToAllEvent"
}

class PreferencesClickDisagreeToAllPurposesEvent {
    override fun toString() = "PreferencesClickDisagreeToAllPurposesEvent"
}

class PreferencesClickDisagreeToAllVendorsEvent {
    override fun toString() = "PreferencesClickDisagreeToAllVendorsEvent"
}

/**
 * Carries no purpose id, unlike the SDK's event, which names the purpose clicked.
 */
class PreferencesClickPurposeAgreeEvent {
    override fun toString() = "PreferencesClickPurposeAgreeEvent"
}

class PreferencesClickPurposeDisagreeEvent {
    override fun toString() = "PreferencesClickPurposeDisagreeEvent"
}

class PreferencesClickResetAllPurposesEvent {
    override fun toString() = "PreferencesClickResetAllPurposesEvent"
}

class PreferencesClickSPICategoryAgreeEvent {
    override fun toString() = "PreferencesClickSPICategoryAgreeEvent"
}

class PreferencesClickSPICategoryDisagreeEvent {
    override fun toString() = "PreferencesClickSPICategoryDisagreeEvent"
}

class PreferencesClickSPIPurposeAgreeEvent {
    override fun toString() = "PreferencesClickSPIPurposeAgreeEvent"
}

class PreferencesClickSPIPurposeDisagreeEvent {
    override fun toString() = "PreferencesClickSPIPurposeDisagreeEvent"
}

class PreferencesClickSPIPurposeSaveChoicesEvent {
    override fun toString() = "PreferencesClickSPIPurposeSaveChoicesEvent"
}

class PreferencesClickSaveChoicesEvent {
    override fun toString() = "PreferencesClickSaveChoicesEvent"
}

/**
 * Carries no vendor id, unlike the SDK's event, which names the vendor clicked.
 */
class PreferencesClickVendorAgreeEvent {
    override fun toString() = "PreferencesClickVendorAgreeEvent"
}

class PreferencesClickVendorDisagreeEvent {
    override fun toString() = "PreferencesClickVendorDisagreeEvent"
}

class PreferencesClickVendorSaveChoicesEvent {
    override fun toString() = "PreferencesClickVendorSaveChoicesEvent"
}

class PreferencesClickViewPurposesEvent {
    override fun toString() = "PreferencesClickViewPurposesEvent"
}

class PreferencesClickViewSPIPurposesEvent {
    override fun toString() = "PreferencesClickViewSPIPurposesEvent"
}

class PreferencesClickViewVendorsEvent {
    override fun toString() = "PreferencesClickViewVendorsEvent"
}

class ReadyEvent {
    override fun toString() = "ReadyEvent"
}

class ShowNoticeEvent {
    override fun toString() = "ShowNoticeEvent"
}

class ShowPreferencesEvent {
    override fun toString() = "ShowPreferencesEvent"
}

class SyncDoneEvent {
    override fun toString() = "SyncDoneEvent"
}

class SyncErrorEvent {
    override fun toString() = "SyncErrorEvent"
}

class SyncReadyEvent {
    override fun toString() = "SyncReadyEvent"
}
