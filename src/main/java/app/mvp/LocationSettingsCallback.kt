package app.mvp

import android.app.Activity
import timber.log.Timber
import at.apa.pdfwlclient.ui.LocationActivity
import com.google.android.gms.location.LocationSettingsStatusCodes
import h.a_2
import h.b_2
import h.k_2

class LocationSettingsCallback(private val activity : LocationActivity): b_2<Any?>, p8.d_2 {

    override fun e(o: Any?) {
        val result = o as a_2
        val resultCode = result.a
        Timber.i("Location -> onActivityResult (activityResultForLocationResolution) in LocationActivity: " + resultCode + ", " + result.b)
        when (resultCode) {
            Activity.RESULT_OK -> {
                Timber.d("Location -> enabled by user.")
                activity.getAndSaveCurrentLocation()
            }
            Activity.RESULT_CANCELED -> {
                Timber.d("Location -> not enabled, user cancelled.")
            }
        }
    }

    override fun x(e: Exception) {
        // Only these two status codes are handled; other failures are dropped without logging.
        when ((e as Q7.d_2).a.a) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Timber.i("Location -> onFailure - settings are not satisfied. Attempting to upgrade location settings.")
                with (activity) {
                    // The resolution dialog is offered at most once a day
                    if (preferencesHelper.preferences.getLong("LAST_LOCATION_ACCESS_TIMESTAMP", 0L) + 86400000 < System.currentTimeMillis()) {
                        val helper = preferencesHelper
                        val now = System.currentTimeMillis()
                        val editor = helper.preferences.edit()
                        // The timestamp is stored before the dialog is launched, so the next day
                        // counts from this attempt whatever the user chooses.
                        editor.putLong("LAST_LOCATION_ACCESS_TIMESTAMP", now)
                        editor.apply()
                        val rae = e as Q7.j_2
                        val intentSender = rae.a.c.intentSender
                        permissionLauncher.a(k_2(intentSender, null, 0, 0))
                    } else {
                        Timber.w("Location -> startResolutionForResult-Dialog was ignored, already shown in last 24 hours")
                    }
                }
            }

            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                Timber.e("Location -> settings are inadequate, and cannot be fixed here. Fix in Settings.")
            }
        }

    }

}
