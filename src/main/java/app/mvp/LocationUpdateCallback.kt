/*
 * Receives fused location results and saves the newest position into the activity's shared
 * preferences.
 */
package app.mvp

import at.apa.pdfwlclient.ui.LocationActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import timber.log.Timber

/**
 * The location updates LocationActivity asks for: the newest location of each result is stored as
 * "latitude,longitude" (LAST_LOCATION_COORDINATES, which UrlHelper appends to URLs).
 */
class LocationUpdateCallback(private val activity: LocationActivity) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult) {
        // Only the newest location in the result is used; an empty result gives null.
        val location = locationResult.locations.lastOrNull()
        Timber.d("Location -> onLocationResult: googleLocation=$location")
        // The new string overwrites any stored coordinates; apply commits it to disk
        // asynchronously, so the callback thread does not wait.
        if (location != null) {
            Timber.d("Location -> Received location: $location")
            // Coordinates are stored as "latitude,longitude" in one string, for example
            // "48.2,16.37".
            activity.preferencesHelper.prefs.edit()
                .putString("LAST_LOCATION_COORDINATES", "${location.latitude},${location.longitude}")
                .apply()
        } else {
            // The previously stored coordinates stay unchanged in this case.
            Timber.e("Location -> Failed receiving location, last location is null.")
        }
    }
}
