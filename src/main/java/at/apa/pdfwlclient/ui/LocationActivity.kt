/*
 * Requests periodic fused location updates for an activity, gated by location permission and a
 * location-settings check. startLocationUpdates checks the device settings against a
 * balanced-power request. On success, getAndSaveCurrentLocation registers a LocationUpdateCallback
 * on the calling thread's looper; on failure, a LocationActivityListener takes over. The
 * permission result for request code 3003 stores a denied flag in the preference store, then
 * either offers a shortcut to the app's settings or starts updates. onDestroy unregisters the
 * callback held in locationCallback, and preferencesHelper can only be used after onCreate.
 */
package at.apa.pdfwlclient.ui

import at.apa.pdfwlclient.R
import timber.log.Timber

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.mvp.BaseActivity
import app.mvp.LocationSettingsCallback as LocationActivityListener
import app.mvp.LocationUpdateCallback
import app.util.showActivitySnackbarResource
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.TaskExecutors
import app.settings.PreferenceStore

open class LocationActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned in onCreate from the app component's provider; because it is lateinit, reading it
     * before then throws.
     */
    lateinit var preferencesHelper: PreferenceStore

    /**
     * Keeps the callback of the latest registration so onDestroy can remove it; it stays null
     * until getAndSaveCurrentLocation runs.
     */
    @JvmField
    var locationCallback: LocationUpdateCallback? = null

    /**
     * A balanced-power request with an interval of 86,400,000 ms (24 h) that delivers updates no
     * more often than every 14,400,000 ms (4 h).
     */
    @JvmField
    val locationRequest = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 86400000L)
        .setMinUpdateIntervalMillis(14400000L).build()

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires; its results go to a LocationActivityListener.
     */
    @JvmField
    val locationPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), LocationActivityListener(this))

    fun getAndSaveCurrentLocation() {
        Timber.d("Location -> getAndSaveCurrentLocation: locationRequest=$locationRequest")
        // A new callback replaces any earlier one, even when permission is missing, so the field
        // always refers to the latest instance.
        locationCallback = LocationUpdateCallback(this)
        if (hasLocationPermission()) {
            val callback = locationCallback
            if (callback != null) {
                // Registration needs a looper to deliver callbacks on: that of the calling thread
                // (a thread without one fails the null-looper check instead of registering).
                LocationServices.getFusedLocationProviderClient(this)
                    .requestLocationUpdates(locationRequest, callback, checkNotNull(Looper.myLooper()) { "invalid null looper" })
            }
        }
    }

    fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
        val coarse = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
        Timber.d("Location -> Fine location permission granted: ${fine == 0}, Coarse location granted: ${coarse == 0}")
        // 0 is PackageManager.PERMISSION_GRANTED, and either grant is enough: with coarse granted
        // and fine denied, this returns true.
        return fine == 0 || coarse == 0
    }

    fun startLocationUpdates() {
        Timber.d("Location -> startLocationUpdates")
        // Uses the same parameters as locationRequest, but this copy only feeds the settings
        // check; registration later uses the field.
        val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 86400000L)
            .setMinUpdateIntervalMillis(14400000L).build()
        // Check of the location settings against the request
        val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(request).build()
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest)
        // The listeners run on the main thread, so getAndSaveCurrentLocation registers against the
        // main looper and passes its null-looper check.
        val executor = TaskExecutors.MAIN_THREAD
        // A settings check that succeeds gets and saves the location. A failure goes to
        // LocationActivityListener, which is the same listener type the permission launcher uses.
        task.addOnSuccessListener(executor) { getAndSaveCurrentLocation() }
        task.addOnFailureListener(executor, LocationActivityListener(this))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val component = activityComponent.appComponent
        // Must run before any permission result is handled, because that handler writes through
        // preferencesHelper.
        preferencesHelper = component.preferenceStoreProvider.get()
    }

    override fun onDestroy() {
        super.onDestroy()
        val callback = locationCallback
        if (callback != null) {
            // Stops deliveries to the callback currently held in locationCallback.
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(callback)
        }
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("Location -> onRequestPermissionsResult() requestCode: $requestCode")
        // Only results for request code 3003 are handled here; any other code just goes to the
        // superclass.
        if (requestCode == 3003) {
            // An empty result array means the permission dialog was dismissed without a choice, so
            // no flag is written.
            if (grantResults.isEmpty()) {
                Timber.i("Location -> User interaction was cancelled.")
                return
            }
            // Treated as denied only when both the first and second results are not granted; if
            // either one is granted, updates start.
            if (grantResults[0] != 0 && grantResults[1] != 0) {
                Timber.i("Location -> Permission denied.")
                val editor = preferencesHelper.prefs.edit()
                // Stored with apply, which writes asynchronously; a later grant resets the flag to
                // false.
                editor.putBoolean("LOCATION_PERMISSION_DENIED", true)
                editor.apply()
                val message = showActivitySnackbarResource(R.string.location_permission_message)
                // The action opens the system app-details screen of this app, in a task of its own.
                message.setAction(R.string.location_settings_action) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                message.show()
                return
            }
            Timber.i("Location -> Permission granted, updates requested, starting location updates.")
            val editor = preferencesHelper.prefs.edit()
            editor.putBoolean("LOCATION_PERMISSION_DENIED", false)
            editor.apply()
            // Goes through the settings check rather than registering directly, so a device with
            // location switched off reaches the failure listener.
            startLocationUpdates()
        }
    }
}
