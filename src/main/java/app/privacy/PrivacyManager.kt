package app.privacy

import app.settings.PreferenceStore

/**
 * The app's consent manager over its consent management platform (CMP), the Didomi SDK; the
 * consent it collects is kept in the app's preferences (storage).
 */
class PrivacyManager(val storage: PreferenceStore) {

    /** The name of the CMP in use, as the URL helpers compare it ("ConsentManager" or "Didomi"). */
    fun getCmpName(): String = ConsentSdk.Didomi.name
}
