/*
 * Serves as both the click listener and the change listener for the settings screen's preferences,
 * with one instance per preference and an action number, fixed at construction, that selects what
 * happens. Clicks open configured web links or system screens, save the preferred reader type,
 * reset the user-guidance flags, show confirmation dialogs whose buttons go to
 * DialogClickListener, open the privacy settings or start a subscription restore. Changes write
 * the new value into the app's preferences and may show or hide dependent preferences. All work
 * goes through fields and helpers of the passed PreferenceFragment. That fragment must be attached
 * when a listener fires, because requireActivity throws otherwise.
 */
package v6

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.preference.Preference
import androidx.lifecycle.lifecycleScope
import app.billing.restoreSubscriptionsToBackend
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.settings.LicenseActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import callbacks.PrivacyResultCallback
import androidx.appcompat.app.AlertDialog
import app.settings.PreferredReaderType
import app.util.DismissClickListener
import app.util.showActivitySnackbarResource
import timber.log.Timber

class PreferenceClickListener(
    val fragment: PreferenceFragment,
    val action: Int
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Each branch returns whether the click counts as handled: actions 17, 18 and 20 return false,
     * and the rest return true.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            0 -> {
                val privacyPolicy = fragment.clientSettingsHelper.settings.publisherManageLoginUrl
                // When no URL is configured, the click does nothing but is still reported as
                // handled, and the same holds for action 1.
                if (privacyPolicy != null) {
                    fragment.mUrlHelper.openWebLink(
                        fragment.requireActivity(),
                        privacyPolicy
                    )
                }
                return true
            }
            1 -> {
                val imprint = fragment.clientSettingsHelper.settings.publisherTestAboUrl
                if (imprint != null) {
                    fragment.mUrlHelper.openWebLink(
                        fragment.requireActivity(),
                        imprint
                    )
                }
                return true
            }
            2 -> {
                // The four reader choices (actions 2, 11, 12 and 13) act like radio buttons: each
                // stores its type and unchecks the other three boxes, leaving the clicked
                // preference to toggle its own state.
                fragment.savePreferredReaderType(PreferredReaderType.ArticleTiles)
                fragment.usePDFReaderAsPreferredReader.setChecked(false)
                fragment.alwaysAskForPreferredReader.setChecked(false)
                fragment.useArticleReaderAsPreferredReader.setChecked(false)
                return true
            }
            3 -> {
                // Each flag gets its own editor and apply. Setting the hint flags back to true and
                // the counter and timestamp to zero makes every guided hint show again, and a
                // snackbar then confirms the reset.
                fragment.mPreferencesHelper.prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", true).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", true).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", true).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_REMINDER", true).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", 0).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", 0L).apply()
                fragment.mPreferencesHelper.prefs.edit()
                    .putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", true).apply()
                fragment.requireActivity().showActivitySnackbarResource(
                    R.string.userguidance_all_dialogs_reset_message
                ).show()
                return true
            }
            4 -> {
                val intent = Intent()
                // Opens the system notification settings for this app, passing the package name
                // under two different extra keys along with the app's uid.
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
            6 -> {
                val alertBuilder = AlertDialog.Builder(fragment.requireActivity())
                alertBuilder.setMessage(fragment.resources.getString(R.string.developer_mode_summary))
                // OK runs DialogClickListener action 1, which switches developer mode off, and
                // cancel runs action 2, which dismisses the dialog and shows a restart notice.
                alertBuilder.setPositiveButton(fragment.resources.getString(R.string.ok), DialogClickListener(fragment, 1))
                alertBuilder.setNegativeButton(R.string.cancel, DialogClickListener(fragment, 2))
                alertBuilder.show()
                return true
            }
            10 -> {
                fragment.mUrlHelper.openExternalUrl(
                    fragment.requireActivity(),
                    "https://www.vendor.example/"
                ) { _ -> }
                return true
            }
            11 -> {
                fragment.savePreferredReaderType(PreferredReaderType.PDFReader)
                fragment.useArticleTilesAsPreferredReader.setChecked(false)
                fragment.alwaysAskForPreferredReader.setChecked(false)
                fragment.useArticleReaderAsPreferredReader.setChecked(false)
                return true
            }
            12 -> {
                fragment.savePreferredReaderType(PreferredReaderType.ArticleReader)
                fragment.useArticleTilesAsPreferredReader.setChecked(false)
                fragment.usePDFReaderAsPreferredReader.setChecked(false)
                fragment.alwaysAskForPreferredReader.setChecked(false)
                return true
            }
            // Unlike the other reader choices, this stores the type through setPreferredReaderType
            // rather than savePreferredReaderType.
            13 -> {
                fragment.mPreferencesHelper.setPreferredReaderType(PreferredReaderType.AlwaysAsk)
                fragment.useArticleTilesAsPreferredReader.setChecked(false)
                fragment.usePDFReaderAsPreferredReader.setChecked(false)
                fragment.useArticleReaderAsPreferredReader.setChecked(false)
                return true
            }
            17 -> {
                // Without a connection, only a warning toast is shown and the privacy settings are
                // not opened.
                if (!fragment.isCurrentlyConnected()) {
                    Toast.makeText(
                        fragment.context,
                        R.string.no_network_warning,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    fragment.privacyManager.showPrivacySettings(
                        !fragment.isCurrentlyConnected(),
                        fragment.requireActivity().applicationContext,
                        PrivacyResultCallback(23, fragment)
                    ) { Timber.w("Privacy -> CMP (openedFromSettings) -> could not be started") }
                }
                return false
            }
            18 -> {
                // A null privacy statement URL makes the click do nothing.
                val termsOfUseUrl = fragment.clientSettingsHelper.settings.privacyStatementUrl
                if (termsOfUseUrl != null) {
                    fragment.mUrlHelper.openWebLink(
                        fragment.requireActivity(),
                        termsOfUseUrl
                    )
                }
                return false
            }
            19 -> {
                val alertBuilder = AlertDialog.Builder(fragment.requireActivity())
                alertBuilder.setTitle(R.string.preferences_category_onboarding_summary)
                alertBuilder.setMessage(R.string.preferences_category_onboarding_title)
                // The positive button runs DialogClickListener action 0, which clears both
                // preference stores, and the negative one uses DismissClickListener.
                alertBuilder.setPositiveButton(R.string.open, DialogClickListener(fragment, 0))
                alertBuilder.setNegativeButton(R.string.abort, DismissClickListener(12))
                alertBuilder.show()
                return true
            }
            20 -> {
                val subscriptionUrl = fragment.clientSettingsHelper.settings.privacyStatementMpsUrl
                // This URL is a non-null string, so an empty value, rather than null, is what
                // skips opening it.
                if (subscriptionUrl.length > 0) {
                    fragment.mUrlHelper.openExternalUrl(
                        fragment.requireActivity(),
                        subscriptionUrl
                    ) { _ -> }
                }
                return false
            }
            21 -> {
                val intent = Intent(fragment.activity, LicenseActivity::class.java)
                fragment.requireActivity().startActivity(intent)
                return true
            }
            24 -> {
                // The restore runs in the fragment's lifecycle scope, so leaving the fragment
                // cancels it, and the click returns at once without waiting.
                fragment.lifecycleScope.launch { fragment.mStorageHelper.restoreSubscriptionsToBackend(fragment.requireActivity()) }
                return true
            }
            else -> {
                // Any action not listed above opens the store's subscription page. The intent is
                // bound to one package, so startActivity throws ActivityNotFoundException when
                // that package is not installed.
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                intent.setPackage("com.android.vending")
                fragment.startActivity(intent)
                return true
            }
        }
    }
    /**
     * The switches and number pickers hand their new value here (their change listener): it is
     * written to the app's own preferences, where the readers, the issue opener, the bookmarks and
     * the main screen read it, and true lets the preference take the value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // A single editor collects the write for whichever action applies and is applied once
        // below. An action without a branch writes nothing but still accepts the value.
        val editor = fragment.mPreferencesHelper.prefs.edit()
        when (action) {
            // Each cast assumes the preference delivers that kind of value, and a value of a
            // different type throws ClassCastException.
            5 -> editor.putBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", newValue as Boolean)
            // The count picker is shown only while automatic deletion is on, as loadPreferences
            // shows it.
            7 -> {
                editor.putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", newValue as Boolean)
                // After the cast, newValue is smart-cast to Boolean, so it can be tested directly.
                if (newValue) fragment.categoryDeletion.addPreference(fragment.deletionNumber)
                else fragment.categoryDeletion.removePreference(fragment.deletionNumber)
            }
            8 -> {
                editor.putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", newValue as Int)
                // The summary mirrors the chosen count, so 5 becomes "5".
                preference.summary = newValue.toString()
            }
            // While accessibility mode is on, the two viewer switches are hidden.
            9 -> {
                editor.putBoolean("ACCESSIBILITY_MODE_ACTIVE", newValue as Boolean)
                fragment.viewerHeightOptimized.isVisible = !newValue
                fragment.viewerPreferredReader.isVisible = !newValue
            }
            14 -> editor.putBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", newValue as Boolean)
            // The switch maps on to the HTML viewer and off to the PDF viewer, storing one of two
            // string values under one key.
            15 -> editor.putString("PREFERRED_VIEWER_TYPE",
                if (newValue as Boolean) "PREFERRED_VIEWER_TYPE_HTML" else "PREFERRED_VIEWER_TYPE_PDF")
            16 -> editor.putBoolean("DISABLE_SCREENLOCK_IN_READER", newValue as Boolean)
            // The size picker is shown only while the warning is on.
            22 -> {
                editor.putBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", newValue as Boolean)
                if (newValue) fragment.categoryDownloadWarning.addPreference(fragment.downloadWarningSize)
                else fragment.categoryDownloadWarning.removePreference(fragment.downloadWarningSize)
            }
            23 -> {
                // The picker gives an Int, which is widened to Long for storage. The summary joins
                // the number and the unit string, so 50 is followed by a space and the unit.
                editor.putLong("KEY_SETTINGS_DOWNLOAD_SIZE", (newValue as Int).toLong())
                preference.summary = "$newValue ${fragment.resources.getString(R.string.download_size_unit)}"
            }
            26 -> editor.putBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", newValue as Boolean)
        }
        editor.apply()
        return true
    }
}
