/*
 * Suspending extension that reloads the fragment's preferences through refreshPreferences.
 */
package v6

import at.apa.pdfwlclient.ui.settings.PreferenceFragment

suspend fun PreferenceFragment.loadPreferences() {
    this.refreshPreferences()
}
