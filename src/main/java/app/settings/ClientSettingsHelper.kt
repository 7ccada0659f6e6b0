package app.settings

import android.app.Application
import android.content.SharedPreferences
import app.model.api.ClientSettings
import app.util.AppLogger
import app.util.JsonConfig

class ClientSettingsHelper(application: Application) {

    val prefs: SharedPreferences = application.getSharedPreferences("${application.packageName}_client_settings", 0)
    var settings: ClientSettings = loadClientSettings()


    // Reads the stored client settings, falling back to defaults when missing or unparsable
    fun loadClientSettings(): ClientSettings {
        AppLogger.logger.debug("ClientSettingsHelper -> reading client app settings")
        prefs.getString("client_settings", null)?.let { jsonString ->
            val settings = try {
                JsonConfig.decodeFromString(jsonString, ClientSettings.serializer())
            } catch (e: Exception) {
                AppLogger.logger.error(e, "ClientSettingsHelper -> error parsing client settings object: " + e.message)
                ClientSettings()
            }
            if (settings != null) {
                return settings
            }
        }


        AppLogger.logger.info("ClientSettingsHelper -> client settings string doesn't exist yet")
        return ClientSettings()
    }
}
