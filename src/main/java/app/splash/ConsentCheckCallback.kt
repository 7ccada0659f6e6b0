/*
 * Handles the result of the consent check on the splash screen. It stores any consent string in
 * the privacy preferences, opens either the privacy screen or the main screen, and finishes the
 * splash activity. Each call starts exactly one of the two screens.
 */
package app.splash

import androidx.core.content.edit
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import timber.log.Timber

/**
 * The splash screen's answer from PrivacyManager.checkConsent: whether consent is needed and the
 * CMP's consent string. (R8 had merged it, as its last branch, into app.api.hashing.ProgressCallback,
 * whose other branches serve other screens.)
 */
class ConsentCheckCallback(val captured: SplashActivity) : (Boolean, String?) -> Unit {

    override operator fun invoke(enabled: Boolean, consentString: String?) {
                val splashActivity = captured
                Timber.d("Privacy -> CMP -> Successfully initialized, consent needed: $enabled, cmpConsentString: $consentString")
                // A null consent string leaves any previously stored value in place.
                if (consentString != null) {
                    val privacyManager = splashActivity.privacyManager
                    // core-ktx edit { } applies the change rather than committing it, so reads in
                    // memory see it at once while the disk write happens in the background.
                    privacyManager.storage.prefs.edit { putString("PRIVACY_CMP_CONSENT_STRING", consentString) }
                }
                // When consent is needed the privacy screen opens with the not-from-settings flag;
                // otherwise the main screen starts in a fresh task.
                if (enabled) {
                    Timber.d("Privacy -> openConsentScreen")
                    // Started without extra flags, unlike the main screen, so it opens in the
                    // splash screen's task.
                    val privacyIntent = android.content.Intent(splashActivity, PrivacyActivity::class.java)
                    val privacyBundle = android.os.Bundle()
                    privacyBundle.putBoolean("BUNDLE_OPENED_FROM_SETTINGS", false)
                    privacyIntent.putExtras(privacyBundle)
                    splashActivity.startActivity(privacyIntent)
                } else {
                    val mainIntent = android.content.Intent(splashActivity, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every activity of the existing
                    // task before MainActivity starts, so MainActivity becomes the root of the
                    // task.
                    mainIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    splashActivity.startActivity(mainIntent)
                }
                // The splash screen is finished on both paths, so back navigation never returns to
                // it.
                splashActivity.finish()
    }
}
