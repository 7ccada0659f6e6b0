/*
 * Carries the user's consent between the Didomi SDK and the app's preferences. checkConsent starts
 * the SDK and reports, through callbacks, whether consent still has to be collected. The consent
 * then collected is written per vendor by saveVendorStates, read back by loadVendorStates, and
 * copied by applyConsent into the tracker switch preferences. saveVendorStates therefore has to
 * run before applyConsent for new answers to take effect. The companion's maps tie each
 * TrackingVendor to its CMP vendor id and to its switch preference.
 */
package app.privacy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.content.edit
import app.consent.DidomiConfig
import app.consent.TrackingVendor
import app.consent.VendorState
import app.settings.PreferenceStore
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import timber.log.Timber

/**
 * The app's consent manager over its consent management platform (CMP), the Didomi SDK; the
 * consent it collects is kept in the app's preferences (storage).
 */
class PrivacyManager(val storage: PreferenceStore) {

    /** The name of the CMP in use, as the URL helpers compare it ("ConsentManager" or "Didomi"). */
    fun getCmpName(): String = ConsentSdk.Didomi.name

    /**
     * Starts the CMP (without its remote configuration when offline) and, once it is ready, hands
     * onReady whether the user's consent has to be collected and the consent string the CMP keeps;
     * onError runs when the CMP cannot start. The splash screen goes on from onReady.
     */
    fun checkConsent(offline: Boolean, context: Context, onReady: (Boolean, String?) -> Any?, onError: () -> Any?) {
        // getInstance returns the SDK's single instance, so every call here starts and listens on
        // the same object.
        val didomi = Didomi.getInstance()
        try {
            didomi.initialize(
                context.applicationContext as Application,
                DidomiInitializeParameters(
                    apiKey = didomiConfig.apiKey,
                    noticeId = didomiConfig.noticeId,
                    disableDidomiRemoteConfig = offline
                )
            )
        } catch (e: Exception) {
            Timber.e(e, "PrivacyManager -> CMP -> Error during initialization: ${e.message}")
            // The early return means this call never registers its onReady or onError listeners
            // when initialize throws. onError then runs exactly once, from here.
            onError()
            return
        }
        // The consent string is read when the SDK reports ready, not when checkConsent returns.
        // The values the callbacks return are ignored.
        didomi.onReady { onReady(didomi.shouldUserStatusBeCollected(), didomi.currentUserStatus.consentString) }
        didomi.onError { onError() }
    }

    /** The same start of the CMP for the settings screen, whose onReady opens the privacy screen. */
    fun showPrivacySettings(offline: Boolean, context: Context, onReady: (Boolean, String?) -> Any?, onError: () -> Any?) =
        checkConsent(offline, context, onReady, onError)

    /** The stored consent of every tracking vendor, with its CMP vendor id (false until given). */
    fun loadVendorStates(): MutableList<VendorState> =
        TrackingVendor.entries.mapTo(mutableListOf()) {
            // getValue throws NoSuchElementException for a vendor missing from vendorIds, so every
            // TrackingVendor entry needs an id there. The key is VENDOR_STATE plus the enum name,
            // e.g. PRIVACY_VENDOR_STATE_Firebase. A vendor never saved reads as false.
            VendorState(it, vendorIds.getValue(it), storage.prefs.getBoolean(VENDOR_STATE + it.name, false))
        }

    /** Stores the vendors' consent as the CMP reported it. */
    fun saveVendorStates(vendorStates: List<VendorState>) {
        storage.prefs.edit {
            // Only vendors in the list are written; the others keep their stored value.
            vendorStates.forEach { putBoolean(VENDOR_STATE + it.vendorFramework.name, it.isActive) }
        }
    }

    /**
     * Applies the stored consent: each tracker's switch (the preference the statistics and the
     * widgets read) follows its vendor's consent.
     */
    fun applyConsent(activity: Activity) {
        // Reads stored values, so consent the CMP has reported counts only after saveVendorStates.
        // The activity serves only the log line.
        val vendorStates = loadVendorStates()
        Timber.d("Privacy -> ${activity.javaClass.simpleName} -> applyConsent: $vendorStates")
        storage.prefs.edit {
            // Vendors without a switch, Google Ads here, are skipped by the null lookup. Example:
            // stored Firebase true sets SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED to true.
            vendorStates.forEach { state -> trackerSwitches[state.vendorFramework]?.let { putBoolean(it, state.isActive) } }
        }
    }

    /**
     * Readies a web view that shows the app's web content (the live content pages, the dashboard's
     * web widgets) for the consent its pages keep: cookies are accepted, so the answer a page's own
     * consent banner stores lasts between loads. Handing the app's consent to the page would need
     * the CMP's web view script, which the stand-in SDK does not have.
     */
    fun setupWebView(webView: WebView) {
        Timber.d("Privacy -> setupWebView: ${webView.javaClass.simpleName}")
        // CookieManager is process-wide, so this turns cookies on for every web view of the app,
        // not only the one passed in.
        CookieManager.getInstance().setAcceptCookie(true)
    }

    companion object {
        /**
         * Renaming this prefix or a TrackingVendor entry leaves consent saved under the old key
         * unread.
         */
        private const val VENDOR_STATE = "PRIVACY_VENDOR_STATE_"

        /** The CMP's key and notice; the stand-in SDK reads neither. */
        @JvmField
        val didomiConfig = DidomiConfig(apiKey = "local", noticeId = "local")

        /** The CMP's vendor id of each tracking vendor, as assets/didomi_config.json lists them. */
        @JvmField
        val vendorIds: Map<TrackingVendor, String> = mapOf(
            TrackingVendor.Crashlytics to "c:crashlytics",
            TrackingVendor.Cxense to "c:cxense",
            TrackingVendor.Econda to "c:econda",
            TrackingVendor.Firebase to "c:firebase",
            TrackingVendor.GoogleAds to "google",
            TrackingVendor.Mapp to "c:mapp",
            TrackingVendor.MpsAnalytics to "c:mps-analytics",
            TrackingVendor.Oewa to "c:oewa",
            TrackingVendor.Ivw to "c:ivw",
            TrackingVendor.PianoAnalytics to "c:piano-analytics",
            TrackingVendor.Weekli to "c:weekli"
        )

        /** The preference that switches each tracker on (Google Ads has none). */
        private val trackerSwitches: Map<TrackingVendor, String> = mapOf(
            TrackingVendor.Crashlytics to "SETTINGS_CRASHLYTICS_LOGGING_ENABELD",
            TrackingVendor.MpsAnalytics to "SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD",
            TrackingVendor.Firebase to "SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED",
            TrackingVendor.Ivw to "SETTINGS_STATISTICS_IVW_LOGGING_ENABLED",
            TrackingVendor.Oewa to "SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED",
            TrackingVendor.Mapp to "SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED",
            TrackingVendor.Cxense to "SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED",
            TrackingVendor.Econda to "SETTINGS_STATISTICS_ECONDA_LOGGING_ENABLED",
            TrackingVendor.PianoAnalytics to "SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED",
            TrackingVendor.Weekli to "SETTINGS_WEEKLI_WIDGET_ALLOWED"
        )
    }
}
