/*
 * Keeps a ClientSettings object, decoded from JSON, in a private preferences file named after the
 * package, and loads it once when the helper is created.
 */
package app.settings

import android.app.Application
import android.content.SharedPreferences
import app.model.api.ClientSettings
import timber.log.Timber
import app.util.JsonConfig

class ClientSettingsHelper(application: Application) {

    val prefs: SharedPreferences = application.getSharedPreferences("${application.packageName}_client_settings", 0)
    /**
     * Declared after prefs so that prefs is already set when loadClientSettings runs during
     * construction.
     */
    var settings: ClientSettings = loadClientSettings()


    // Reads the stored client settings, falling back to defaults when missing or unparsable
    fun loadClientSettings(): ClientSettings {
        Timber.d("ClientSettingsHelper -> reading client app settings")
        prefs.getString("client_settings", null)?.let { jsonString ->
            val settings = try {
                JsonConfig.decodeFromString(ClientSettings.serializer(), jsonString)
            } catch (e: Exception) {
                Timber.e(e, "ClientSettingsHelper -> error parsing client settings object: " + e.message)
                // Unparsable JSON yields defaults here, which are returned directly and skip the
                // not-found log below.
                ClientSettings()
            }
            if (settings != null) {
                return settings
            }
        }


        Timber.i("ClientSettingsHelper -> client settings string doesn't exist yet")
        return ClientSettings()
    }
}
