/*
 * Handles both ends of the location settings check for a LocationActivity. onFailure receives the
 * failed check and, when the problem can be resolved, launches the system resolution dialog
 * through the activity's launcher, at most once every 24 hours as tracked in preferences.
 * onActivityResult then receives that dialog's result and, on RESULT_OK, asks the activity to read
 * and save the current location.
 */
package app.mvp

import android.app.Activity
import timber.log.Timber
import at.apa.pdfwlclient.ui.LocationActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnFailureListener

class LocationSettingsCallback(private val activity : LocationActivity): ActivityResultCallback<ActivityResult>, OnFailureListener {

    /**
     * Result codes other than RESULT_OK and RESULT_CANCELED are logged but otherwise ignored.
     */
    override fun onActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        Timber.i("Location -> onActivityResult (activityResultForLocationResolution) in LocationActivity: " + resultCode + ", " + result.data)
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

    override fun onFailure(e: Exception) {
        // Status codes other than the two handled below fall through without any action.
        when ((e as ApiException).statusCode) {
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                Timber.i("Location -> onFailure - settings are not satisfied. Attempting to upgrade location settings.")
                with (activity) {
                    // The resolution dialog is offered at most once a day
                    if (preferencesHelper.prefs.getLong("LAST_LOCATION_ACCESS_TIMESTAMP", 0L) + 86400000 < System.currentTimeMillis()) {
                        val helper = preferencesHelper
                        val now = System.currentTimeMillis()
                        val editor = helper.prefs.edit()
                        // The timestamp is written before launching, so a cancelled or failed
                        // dialog still blocks another attempt for 24 hours.
                        editor.putLong("LAST_LOCATION_ACCESS_TIMESTAMP", now)
                        editor.apply()
                        val rae = e as ResolvableApiException
                        val intentSender = rae.resolution.intentSender
                        locationPermissionLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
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
