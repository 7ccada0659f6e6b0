package v6

import N3.m_2
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.preference.Preference
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.settings.LicenseActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import callbacks.PrivacyResultCallback
import handlers.PrivacyFailureCallback
import k.j_2
import preferences.PreferredReaderType
import app.util.DismissClickListener
import util.KotlinExtensionsKt

class PreferenceClickListener(
    val fragment: PreferenceFragment,
    val action: Int
) : m_2 {
    /**
     * The return value tells the preference framework whether the click was handled. Actions 17,
     * 18 and 20 return false, the rest true.
     */
    override fun r(preference: Preference): Boolean {
        when (action) {
            0 -> {
                val privacyPolicy = fragment.getClientSettingsHelper().clientSettings.privacyPolicy
                // Without a configured privacy policy the click is still consumed but does
                // nothing.
                if (privacyPolicy != null) {
                    fragment.getUrlHelper().openWebLink(
                        fragment.requireActivity(),
                        privacyPolicy
                    )
                }
                return true
            }
            1 -> {
                val imprint = fragment.getClientSettingsHelper().clientSettings.imprint
                if (imprint != null) {
                    fragment.getUrlHelper().openWebLink(
                        fragment.requireActivity(),
                        imprint
                    )
                }
                return true
            }
            // The preferred-reader options act as one exclusive group. Choosing one stores it and
            // unchecks the other three.
            2 -> {
                fragment.saveAboCode(PreferredReaderType.ArticleTiles)
                fragment.usePDFReaderAsPreferredReader.C(false)
                fragment.alwaysAskForPreferredReader.C(false)
                fragment.useArticleReaderAsPreferredReader.C(false)
                return true
            }
            // Re-enables every user guidance hint and zeroes the tile counter and last-shown
            // timestamp, so each hint appears again as on first use.
            3 -> {
                fragment.getPreferencesHelper().prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", true).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", true).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", true).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_REMINDER", true).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", 0).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", 0L).apply()
                fragment.getPreferencesHelper().prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", true).apply()
                KotlinExtensionsKt.showActivitySnackbarResource(
                    fragment.requireActivity(),
                    R.string.userguidance_all_dialogs_reset_message
                ).h()
                return true
            }
            4 -> {
                val intent = Intent()
                // Both the older app_package/app_uid extras and EXTRA_APP_PACKAGE are set, so the
                // app's notification settings open across Android versions that read either form.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                intent.putExtra("app_package", fragment.requireActivity().packageName)
                intent.putExtra("app_uid", fragment.requireActivity().applicationInfo.uid)
                intent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    fragment.requireActivity().packageName
                )
                fragment.startActivity(intent)
                return true
            }
            // Confirming runs DialogClickListener action 1, which turns developer mode off.
            // Cancelling runs the dismiss branch.
            6 -> {
                val alertBuilder = j_2(fragment.requireActivity())
                alertBuilder.a.f = fragment.resources.getString(R.string.developer_mode_summary)
                alertBuilder.b(fragment.resources.getString(R.string.ok), DialogClickListener(fragment, 1))
                alertBuilder.setNegativeButton(R.string.cancel, DialogClickListener(fragment, 2))
                alertBuilder.c()
                return true
            }
            10 -> {
                fragment.getUrlHelper().openExternalUrl(
                    fragment.requireActivity(),
                    "https://www.vendor.example/"
                ) { _, _, _ -> }
                return true
            }
            11 -> {
                fragment.saveAboCode(PreferredReaderType.PDFReader)
                fragment.useArticleTilesAsPreferredReader.C(false)
                fragment.alwaysAskForPreferredReader.C(false)
                fragment.useArticleReaderAsPreferredReader.C(false)
                return true
            }
            12 -> {
                fragment.saveAboCode(PreferredReaderType.ArticleReader)
                fragment.useArticleTilesAsPreferredReader.C(false)
                fragment.usePDFReaderAsPreferredReader.C(false)
                fragment.alwaysAskForPreferredReader.C(false)
                return true
            }
            // Unlike the other reader choices, this stores the type through setPreferredReaderType
            // rather than saveAboCode.
            13 -> {
                fragment.getPreferencesHelper().setPreferredReaderType(PreferredReaderType.AlwaysAsk)
                fragment.useArticleTilesAsPreferredReader.C(false)
                fragment.usePDFReaderAsPreferredReader.C(false)
                fragment.useArticleReaderAsPreferredReader.C(false)
                return true
            }
            17 -> {
                if (!fragment.isCurrentlyConnected2()) {
                    Toast.makeText(
                        fragment.context,
                        R.string.no_network_warning,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Only reached when connected, because the offline case shows a toast instead.
                    fragment.privacyManager.showPrivacySettings(
                        !fragment.isCurrentlyConnected2(),
                        t7.a_2.E(fragment.requireActivity()).applicationContext,
                        PrivacyResultCallback(23, fragment),
                        PrivacyFailureCallback(19)
                    )
                }
                return false
            }
            18 -> {
                val termsOfUseUrl = fragment.getClientSettingsHelper().clientSettings.termsOfUse
                if (termsOfUseUrl != null) {
                    fragment.getUrlHelper().openWebLink(
                        fragment.requireActivity(),
                        termsOfUseUrl
                    )
                }
                return false
            }
            // The positive button runs DialogClickListener action 0, which clears all stored
            // preferences.
            19 -> {
                val alertBuilder = j_2(fragment.requireActivity())
                alertBuilder.a.d = alertBuilder.a.a.getText(R.string.preferences_category_onboarding_summary)
                alertBuilder.a(R.string.preferences_category_onboarding_title)
                alertBuilder.setPositiveButton(R.string.open, DialogClickListener(fragment, 0))
                alertBuilder.setNegativeButton(R.string.abort, DismissClickListener(12))
                alertBuilder.c()
                return true
            }
            20 -> {
                val subscriptionUrl = fragment.getClientSettingsHelper().clientSettings.subscriptionUrl
                // An empty subscription URL opens nothing.
                if (subscriptionUrl.length > 0) {
                    fragment.getUrlHelper().openExternalUrl(
                        fragment.requireActivity(),
                        subscriptionUrl
                    ) { _, _, _ -> }
                }
                return false
            }
            21 -> {
                val intent = Intent(fragment.activity, LicenseActivity::class.java)
                fragment.requireActivity().startActivity(intent)
                return true
            }
            24 -> {
                fragment.mBillingManager.restorePurchases(fragment.requireActivity())
                return true
            }
            else -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                // Pinned to the Play Store app. If that app is absent, startActivity throws
                // ActivityNotFoundException.
                intent.setPackage("com.android.vending")
                fragment.startActivity(intent)
                return true
            }
        }
    }
}
