/*
 * Callback that receives the consent-required flag and the consent string. It logs both, then
 * starts the privacy screen from the widget view's context with an extra marking it as opened from
 * settings. The flag does not change what happens: the screen opens whether it is true or false.
 */
package app.dashboard

import android.content.Intent
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import timber.log.Timber

/**
 * The web view widget's answer from PrivacyManager.showPrivacySettings, started by its consent panel's button (R8 had
 * merged it, as kind 18, into app.api.hashing.ProgressCallback, whose other kinds serve other screens): once the CMP
 * is ready, the privacy screen opens as the settings open it, where the consent the widget's page waits for is given.
 */
class WebWidgetConsentCallback(private val view: WidgetViewWebView) : (Boolean, String?) -> Unit {

    override fun invoke(consentRequired: Boolean, cmpConsent: String?) {
        Timber.d("Privacy -> CMP (${view.widget.name}) -> Successfully initialized, consent needed: $consentRequired, cmpConsentString: $cmpConsent")
        val ctx = view.context
        // The consent string is only logged here, not stored.
        ctx.startActivity(Intent(ctx, PrivacyActivity::class.java).putExtra("BUNDLE_OPENED_FROM_SETTINGS", true))
    }
}
