/*
 * Loads defaults from the bundled default.properties asset once, at construction, and serves typed
 * lookups from it. If the asset cannot be opened or parsed, the failure is only logged, and every
 * lookup falls back to its default.
 */
package app.settings

import android.app.Application
import timber.log.Timber
import java.util.Properties

class AssetsHelper(application: Application) {
    val properties = Properties()

    init {
        try {
            val inputStream = application.assets.open("default.properties")
            properties.load(inputStream)
            inputStream.close()
        } catch (e: Exception) {
            Timber.w(e, "AssetsHelper -> Error loading default.properties: " + e.message)
        }
    }

    /**
     * A missing key yields an empty string, so callers never get null.
     */
    fun getProperty(key: String): String = properties.getProperty(key, "").trim()

    fun getPropertyAsBoolean(key: String, defaultValue: String): Boolean = properties.getProperty(key, defaultValue).trim().toBoolean()

    /**
     * A value that is not a whole number, including an empty one, throws NumberFormatException.
     */
    fun getPropertyAsInt(key: String, defaultValue: String): Int = properties.getProperty(key, defaultValue).trim().toInt()

    fun getDevMode(): String? {
        return when (getProperty("ABO_DEV_MODE")) {
            "OAUTH2_CODE" -> "OAUTH2_CODE"
            "OAUTH2_OIDC" -> "OAUTH2_OIDC"
            "OAUTH2_PASSWORD" -> "OAUTH2_PASSWORD"
            "CUSTOM_TOKEN" -> "CUSTOM_TOKEN"
            "CUSTOM_PASSWORD" -> "CUSTOM_PASSWORD"
            else -> null
        }


    }

    fun isSendUserDataToWebViews(): Boolean = getPropertyAsBoolean(
        "SEND_USER_DATA_TO_WEB_VIEWS",
        "false"
    )

    /** The app id the MPS analytics events carry (STATISTICS_APP_ID). */
    fun getStatisticsAppId(): String = getProperty("STATISTICS_APP_ID")
}
