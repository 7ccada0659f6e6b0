/*
 * Handles a button of an alert dialog opened from the settings screen, with the action number
 * fixed when the listener is built. Action 0 clears the main preference store and the cached one
 * when it exists. Action 1 switches developer mode off, hides its preference, updates its title
 * and shows a restart notice. Any other value dismisses the dialog and shows the same notice.
 */
package v6

import android.content.DialogInterface
import android.widget.Toast
import at.apa.pdfwlclient.ui.settings.PreferenceFragment

class DialogClickListener(
    val fragment: PreferenceFragment,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val prefs = fragment.mPreferencesHelper
                prefs.prefs.edit().clear().apply()
                val cached = prefs.cachedPrefs
                cached?.edit()?.clear()?.apply()
            }
            1 -> {
                val frag = fragment
                frag.mPreferencesHelper.prefs.edit().putBoolean("DEVELOPER MODE", false).apply()
                val devPref = frag.developerMode
                devPref.isVisible = false
                frag.updateDeveloperModeTitle()
                Toast.makeText(
                    frag.context,
                    "App muss neu gestartet werden, damit Änderungen aktiv werden.",
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> {
                di.dismiss()
                Toast.makeText(
                    fragment.context,
                    "App muss neu gestartet werden, damit Änderungen aktiv werden.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
