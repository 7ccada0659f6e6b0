/*
 * Decides which screen the auth activity shows first, based on the native in-app purchase flag in
 * the stored application features. When the flag is on, each intent extra is copied under the same
 * key into a new NativeAuthFragment's arguments, and that fragment is placed in
 * AppAuthFrameLayout. Otherwise it opens the app-auth or login screen if login is available. If
 * neither payment nor login is available, it logs a warning, closes the activity and shows a
 * toast.
 */
package app.issues

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import timber.log.Timber

// Shows the native purchase screen when the stored features allow it, otherwise falls back to login or app auth.
internal suspend fun NativeAuthLaunchJob(activity: NativeAuthActivity) {
    val databaseHelper = activity.dataManager.databaseHelper
    // Stays false when no features row exists or its flag is null, so missing data never shows the
    // purchase screen.
    var isNativeIAPEnabled: Boolean = false
    val applicationFeatures = databaseHelper.getApplicationFeatures()
    if (applicationFeatures != null) {
        val nativeIapEnabled = applicationFeatures.isNativeIAPEnabled ?: false
        isNativeIAPEnabled = nativeIapEnabled
    }
    if (isNativeIAPEnabled) {
        // Absent string extras come back null and are stored as null; the two boolean extras
        // default to false.
        val issueId = activity.intent.getStringExtra("BUNDLE_ISSUE_ID")
        val mutationName = activity.intent.getStringExtra("BUNDLE_MUTATIONNAME")
        val mutationShortcut = activity.intent.getStringExtra("BUNDLE_MUTATION_SHORTCUT")
        val issueDate = activity.intent.getStringExtra("BUNDLE_ISSUEDATE")
        val newsItemId = activity.intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        val issueThumbnail = activity.intent.getStringExtra("BUNDLE_ISSUETHUMBNAIL")
        val aboResultCode = activity.intent.getStringExtra("BUNDLE_ABO_RESULTCODE")
        val aboCustomerErrorMessage = activity.intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
        val aboCustomerErrorCode = activity.intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        val onlyShowSubscriptions = activity.intent.getBooleanExtra("BUNDLE_ONLYSHOWSUBSCRIPTIONS", false)
        val appAuthEnabled = activity.intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
        NativeAuthFragment().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_ISSUE_ID", issueId)
                putString("BUNDLE_MUTATIONNAME", mutationName)
                putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
                putString("BUNDLE_ISSUEDATE", issueDate)
                putString("BUNDLE_NEWSITEM_ID", newsItemId)
                putString("BUNDLE_ISSUETHUMBNAIL", issueThumbnail)
                putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", aboCustomerErrorMessage)
                putString("BUNDLE_ABO_CUSTOMERERRORCODE", aboCustomerErrorCode)
                putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
                putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)
            }
        }
            .run {
                // No back-stack entry is added, so Back does not undo this replacement;
                // allowStateLoss lets the commit go through even after the activity has saved its
                // state.
                activity.supportFragmentManager.commit(allowStateLoss = true) {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                // Replacing into AppAuthFrameLayout under the tag "NativeAuthFragment" lets the
                // screen be found again by that tag.
                replace(R.id.AppAuthFrameLayout, this@run, "NativeAuthFragment")
            }
        }
    } else {
        val clientSettingsHelper = activity.clientSettingsHelper
        // loginAvailable comes from the client settings, not from the stored features checked
        // above.
        if (clientSettingsHelper.settings.loginAvailable) {
            // The same intent flag that is forwarded to NativeAuthFragment chooses here between
            // the app-auth and the plain login screen.
            val appAuthEnabled = activity.intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
            if (appAuthEnabled) {
                activity.openAppAuthFragment()
            } else {
                activity.openLoginFragment()
            }
        } else {
            Timber.w("NativeAuthFragment -> Trying to open nativeAuth when payment & login are not available: branding gone wrong")
            // finish() only schedules closing, so the toast created next still appears.
            activity.finish()
            Toast.makeText(activity, "Trying to open nativeAuth when payment & login are not available: branding gone wrong", Toast.LENGTH_LONG).show()
        }
    }
}
