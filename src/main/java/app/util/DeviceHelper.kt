/*
 * Answers questions about the device from the Application's resources, system settings and stored
 * preferences. application and prefs are lateinit and must be assigned before any instance member
 * is read, or Kotlin throws UninitializedPropertyAccessException. The companion's check needs only
 * a Context.
 */
package app.util

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import app.settings.PreferenceStore
import at.apa.pdfwlclient.R
import timber.log.Timber

class DeviceHelper {

    companion object {
        @JvmStatic
        fun isTouchExplorationEnabled(context: Context): Boolean {
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            return am.isTouchExplorationEnabled
        }
    }

    lateinit var application: Application

    lateinit var prefs: PreferenceStore

    val deviceId: String
        get() {
            // A stored DEVICE_ID wins. Otherwise ANDROID_ID is read anew on each call and not
            // saved here, and the !! throws if it is null.
            var deviceId = prefs.prefs.getString("DEVICE_ID",null)
            if (deviceId==null || deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
                Timber.w("DeviceHelper -> created androidId: $deviceId")
            } else {
                Timber.i("DeviceHelper -> deviceId exists in sharedPreferences: $deviceId")
            }
            return deviceId!!
        }

    val deviceType: String
        get() {
            val isSmartPhone = isSmartPhone
            val isLarge = application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // Only small and normal screens count as AndroidNormal; large, xlarge and undefined
            // sizes give AndroidLarge. isSmartPhone is only logged.
            val deviceFromSize = if (isLarge != Configuration.SCREENLAYOUT_SIZE_SMALL &&
                isLarge != Configuration.SCREENLAYOUT_SIZE_NORMAL) "AndroidLarge" else "AndroidNormal"
            Timber.w("DeviceHelper -> deviceType=$deviceFromSize, isSmartPhone=$isSmartPhone")
            return deviceFromSize
        }

    val isSmartPhone : Boolean get() {
            // False only when the is10inchTablet resource is true.
            val xLargeTablet = application.resources.getBoolean(R.bool.is10inchTablet)
            return !xLargeTablet
    }

    fun isDeviceAdmin(): Boolean {
        return prefs.prefs.getBoolean("DEVICE_IS_ADMIN", false)
    }

    val isPortrait: Boolean get() {
        // Both orientation checks are false for an undefined orientation.
        return application.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    val isLandscape: Boolean get() {
        return application.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

}
