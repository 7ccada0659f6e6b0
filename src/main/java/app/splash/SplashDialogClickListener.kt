/*
 * One click listener shared by several splash dialogs, which picks its action by the type code
 * given at construction. It either continues with the startup checks, opens the WebView store
 * page, finishes the activity, or dismisses the stored errorDialog, and type 4 also launches the
 * feedback step.
 */
package app.splash

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlinx.coroutines.launch

internal class SplashDialogClickListener(private val activity: SplashActivity, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                // Continue button
                dialog.dismiss()

                // The startup checks run again only when both connection flags are set; otherwise
                // the dialog just closes.
                if (activity.internetConnected && activity.connectionFlag) {
                    activity.runStartupChecks()
                }
            }
            1 -> {
                // Open the WebView page in the Play Store
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Restricting the intent to the Play Store package means startActivity throws
                // ActivityNotFoundException when that app is not installed.
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
                activity.finish()
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                activity.finish()
            }
            4 -> {
                // Feedback dialog: continue starting the app
                activity.lifecycleScope.launch { ShowStartDialogCoroutine(activity).invoke() }
                activity.errorDialog?.dismiss()
                activity.errorDialog = null
            }
            else -> {
                activity.errorDialog?.dismiss()
                activity.errorDialog = null
            }
        }
    }
}
