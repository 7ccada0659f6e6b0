/*
 * Handles clicks on the fragment's two consent buttons and picks its behaviour from the mode given
 * at construction. Mode 0 turns on every switch that saveSettings reads and then saves at once.
 * Any other mode works in two steps: the first click shows the settings panel and the next click
 * saves. Every path goes through the fragment's binding or its public methods, so the fragment's
 * view must exist when a click arrives.
 */
package app.privacy

import android.view.View
import app.util.logDebug
import timber.log.Timber

class ConsentButtonListener(private val fragment: PrivacySettingsFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // mode is fixed for each listener; the fragment passes 0 for the accept-all button and 1
        // for the privacy-settings button.
        when (mode) {
            0 -> {
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} ->  acceptAll Button click")
                fragment.setCrashlyticsSwitchState(true)
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setCXenseSwitchState(isActive=true)")
                // The fragment has no setters for the next five switches, so they are checked
                // directly through binding, each after its own log line.
                fragment.binding!!.cxenseSwitch.isChecked = true
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setEcondaSwitchState(isActive=true)")
                fragment.binding!!.econdaSwitch.isChecked = true
                fragment.setFirebaseSwitchState(true)
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setMappSwitchState(isActive=true)")
                fragment.binding!!.mappSwitch.isChecked = true
                fragment.setMpsAnalyticsSwitchState(true)
                fragment.setOewaSwitchState(true)
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setIvwSwitchState(isActive=true)")
                fragment.binding!!.ivwSwitch.isChecked = true
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} -> setPianoAnalyticsSwitchState(isActive=%s)", true)
                fragment.binding!!.pianoAnalyticsSwitch.isChecked = true
                // All nine switches that saveSettings reads are checked by now, so each of its
                // nine addTrackingVendor calls runs.
                fragment.saveSettings()                            // Save settings
            }
            else -> {
                Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} ->  privacySettings Button click")
                // settingsVisible becomes true only in showSettingsPanel, so the first click on
                // this button shows the panel and the second one saves.
                if (fragment.settingsVisible) {
                    Timber.d("Privacy -> ${PrivacySettingsFragment::class.java.simpleName} ->  privacySettings Button click with settingsVisible=true -> Save Settings!")
                    fragment.saveSettings()                        // Save settings
                } else {
                    fragment.showSettingsPanel()                    // Show settings panel
                }
            }
        }
    }
}
