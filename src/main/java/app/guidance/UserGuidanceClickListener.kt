/*
 * Handles guidance dialog button clicks by the action code it was built with. Codes 0, 1 and any
 * unlisted code dismiss. Code 2 enables automatic deletion and opens settings, and 3 opens the
 * maintenance emergency URL.
 */
package app.guidance

import android.content.Intent
import android.view.View
import at.apa.pdfwlclient.ui.settings.PreferenceActivity

class UserGuidanceClickListener(
    private val dialog: UserGuidanceDialogFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                dialog.dismiss()
            }
            2 -> {
                val editor = dialog.preferencesHelper.prefs.edit()
                editor.putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", true)
                editor.apply()
                val intent = Intent(dialog.activity, PreferenceActivity::class.java)
                intent.putExtra("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG", true)
                dialog.startActivity(intent)
                dialog.dismiss()
            }
            3 -> {
                // With an empty URL nothing happens and the non-cancelable dialog stays open.
                if (dialog.preferencesHelper.getMaintenanceEmergencyUrl().isNotEmpty()) {
                    dialog.urlHelper.openExternalUrl(
                        dialog.activity,
                        dialog.preferencesHelper.getMaintenanceEmergencyUrl(),
                        {}
                    )
                    dialog.dismiss()
                }
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
