/*
 * Acts as a (Boolean, String?) callback. It logs both values, stores a non-null consent string in
 * the privacy manager's preferences and then starts PrivacyActivity with the from-settings extra.
 */
package callbacks

import android.content.Intent
import androidx.core.content.edit
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import timber.log.Timber

/**
 * The settings screen's answer from PrivacyManager.showPrivacySettings (R8 had merged it, as case
 * 23, into app.api.hashing.ProgressCallback, whose other branches serve other screens): the CMP's
 * consent string is kept and the privacy screen opens as opened from the settings.
 */
class PrivacyResultCallback(val kind: Int, val captured: PreferenceFragment) : (Boolean, String?) -> Unit {

    override operator fun invoke(enabled: Boolean, consentString: String?) {
        val fragment = captured
        Timber.d("Privacy -> CMP (openedFromSettings) -> Successfully initialized, consent needed: $enabled, cmpConsentString: $consentString")
        // A null consent string leaves any previously stored value in place.
        if (consentString != null) {
            val privacyManager = fragment.privacyManager
            // The edit extension applies the change asynchronously by default, so the write may
            // not yet be on disk when PrivacyActivity starts.
            privacyManager.storage.prefs.edit { putString("PRIVACY_CMP_CONSENT_STRING", consentString) }
        }
        // requireActivity throws IllegalStateException if the fragment is detached when the
        // callback fires.
        val host = fragment.requireActivity()
        host.startActivity(Intent(host, PrivacyActivity::class.java).putExtra("BUNDLE_OPENED_FROM_SETTINGS", true))
    }
}
